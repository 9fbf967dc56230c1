// Stand-in for the Sina Weibo SDK's User model (a Weibo account's profile); the code uses it as a
// type only.
package com.sina.weibo.sdk.openapi.models;

public class User {
}
