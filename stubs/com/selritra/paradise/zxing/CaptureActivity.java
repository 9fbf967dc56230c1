// Stand-in for the camera QR-code scanner screen (扫一扫), a device that can't be had here: the scanned text is
// the system property "paradise.scan.text". It is returned as RESULT_OK with the extra "result", the way the
// callers read a scan; with no text the screen finishes with RESULT_CANCELED.
package com.selritra.paradise.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("paradise.scan.text");
		if (TextUtils.isEmpty(text)) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("result", text);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
