/*
 * Returns the part of a URI string after its first "///".
 */
package com.selritra.paradise.util;

import android.net.Uri;

public class UriUtil {

  public static final String TAG = UriUtil.class.getSimpleName();

  public static String extractPath(Uri uri){
    String res = "";
    try {
      res = uri.toString().split("///")[1];
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }

}
