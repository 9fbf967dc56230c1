// Stand-in for the Umeng update SDK's UpdateResponse (the new version's details; the stand-in
// never has a newer version, so it hands none out).
package com.umeng.update;

public class UpdateResponse {
}
