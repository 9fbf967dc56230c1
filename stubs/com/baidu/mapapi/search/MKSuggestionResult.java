// Stand-in for Baidu map SDK 2.x's MKSuggestionResult: a keyword suggestion result. The code names the type only.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
