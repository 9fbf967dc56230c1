/*
 * Replaces bracketed tokens such as "[smile]" in text with 20dp image spans when the token is a
 * key in EmojiconsFragment.emojisMap and the mapped name resolves to a drawable in the app
 * package. applyEmojis wraps the text and starts applyEmojiSpans at offset 0. The helper places
 * one span, then calls itself from the end of that span with a fresh matcher, so each recursion
 * level handles the next replaceable token.
 */
package com.selritra.paradise.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHandler {

  public static SpannableString applyEmojis(Context context, String content) {
    SpannableString spanString = new SpannableString(content);
    // Matches '[' followed by one or more non-']' characters and ']', so "[]" is not a token and
    // "[a][b]" yields two matches.
    String regex = "\\[[^\\]]+\\]";
    Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

    try {
      applyEmojiSpans(context, spanString, sinaPatten, 0);
    }
    catch(Exception e) {
      // On any failure the string is returned with whatever spans were already set.
      Log.e("dealExpression", e.getMessage());
    }
    return spanString;
  }

  private static void applyEmojiSpans(Context context, SpannableString spanString, Pattern sinaPatten, int start)
          throws Exception {
    Matcher matcher = sinaPatten.matcher(spanString);

    while(matcher.find()) {
      String key = matcher.group();

      // Each recursive call rescans from index 0, so matches before start have already been
      // handled or skipped.
      if(matcher.start() < start) {
        continue;
      }

      String resID = EmojiconsFragment.emojisMap.get(key);
      if(TextUtils.isEmpty(resID))
        continue;
      // getIdentifier returns 0 when no drawable has that name, and such tokens stay as plain
      // text.
      int imgResID=context.getResources().getIdentifier(resID, "drawable", context.getPackageName());

      if(imgResID == 0) {
        continue;
      }
      else {
        Drawable d=context.getResources().getDrawable(imgResID);
        // Bounds are required for ImageSpan to draw, here a 20dp square.
        d.setBounds(0, 0, dpToPx(context,20), dpToPx(context,20));
        ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        int end = matcher.start() + key.length();
        spanString.setSpan(imgSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // After one span the rest of the text belongs to the recursive call, so the loop breaks; a
        // token that ends the string leaves nothing to scan.
        if(end < spanString.length()) {
          applyEmojiSpans(context, spanString, sinaPatten, end);
        }
        break;
      }
    }
  }


  public static int dpToPx(Context outContext, float dp) {
    float scale = outContext.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel, e.g. 20dp at density 1.5 gives 30 + 0.5, truncated to 30.
    return (int)(dp * scale + 0.5f);
  }
}
