// Stand-in for the Umeng push SDK's UmengBaseIntentService: an IntentService that hands each
// push intent on to onMessage(Context,Intent), whose base form logs the message body.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	/** Message arrived. */
	protected void onMessage(Context context, Intent intent) {
		com.umeng.b.a.b.d("UmengBaseIntentService", "message arrived: " + intent.getStringExtra("body"));
	}
}
