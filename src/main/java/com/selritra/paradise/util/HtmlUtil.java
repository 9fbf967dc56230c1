/*
 * String helpers for HTML page text and a WebView setup routine. extractImageUrls splits the body
 * on "<img" and pulls out each src value. stripHtmlTags keeps the body's inner content and drops
 * every tag except br and p.
 */
package com.selritra.paradise.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

public class HtmlUtil {

  /**
   * Extract image urls from the html body, skipping gif images
   * @param rtTxt html text
   * @return url list
   */
  public static ArrayList<String> extractImageUrls(String rtTxt){
    ArrayList<String> imgList = new ArrayList<String>();
    // rtTxt must contain "<body"; otherwise indexOf returns -1 and substring throws.
    String bodyTxt = rtTxt.substring(rtTxt.indexOf("<body")).toString();
    String[] items = bodyTxt.split("<img");
    for (int i = 0; i < items.length; i++) {
      if (items[i].contains("src=\"")) {
        String prefix = "src=\"";
        int start = items[i].indexOf(prefix);
        String subItem = items[i].substring(start + prefix.length());
        // The value runs to the next quote, so `<img src="pics/a.png">` yields "/pics/a.png"; any
        // src containing ".gif" is skipped.
        subItem = subItem.substring(0, subItem.indexOf("\""));
        //对于gif图片不进行预览
        if(!subItem.contains(".gif"))
        imgList.add("/" + subItem);
      }
    }
    return imgList;
  }

  public static String stripHtmlTags(String htmlTxt){
    String pattern = "<(?!/?(?:br|p)\\b)/?[^><]*>";
    // "(?s)" lets '.' cross line breaks. The first replace keeps only the body's inner text, and
    // the second removes all other tags, so "<b>x</b><br/>" becomes "x<br/>".
    String txt =  htmlTxt.replaceAll("(?s).*?<body.*?>(.*?)<\\/body>", "$1")
      .replaceAll(pattern, "");
    return txt;
  }

  /**
   * setup the web view with url
   * @param webView web view
   * @param url its url
   */
  @SuppressLint("SetJavaScriptEnabled")
  public static void setupWebView(WebView webView, String url) {
    // The url is logged before the null check.
    LogUtil.debug("url", url);
    if (webView == null) {
      throw new NullPointerException("webView 不能为空");
    } else {
      WebSettings webSettings = webView.getSettings();
      // Settings are applied before loadUrl so this load uses them.
      if (webSettings != null) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      }
      webView.loadUrl(url);
    }
  }
}
