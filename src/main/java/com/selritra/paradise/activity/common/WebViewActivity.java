/*
 * Shows a server page in a WebView and lets the user open the page's images in a separate viewer.
 * initViews turns the "html" intent extra into a URL with RsaEncryptor.buildEncryptedUrl and
 * UrlUtils.toServer, loads that URL, and registers an ImageJsInterface under the name
 * "imagelistner". When a page finishes, PageWebViewClient injects a click script into every img
 * element and fetches the same URL's HTML. handleMessage collects image URLs from that HTML, and
 * openImage passes them to PicScanActivity.
 */
package com.selritra.paradise.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.net.http.HttpManager;
import com.selritra.paradise.util.HtmlUtil;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.RsaEncryptor;
import com.selritra.paradise.util.UrlUtils;

import java.util.ArrayList;

public class WebViewActivity extends Activity implements Handler.Callback, View.OnClickListener {

	private TextView titleView;
	private ImageButton backButton;
	private WebView webView = null;
	private String html;
	private String title;
	private Handler handler;
	/**
	 * Filled only by handleMessage after a page finishes. openImage reads this list to build the
	 * viewer's image list and its start index.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxh_webview_layout);
		initViews();
	}

	private void initViews() {
		html = getIntent().getStringExtra("html");
		title = getIntent().getStringExtra("title");
		
		handler = new Handler(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// If building the URL throws, the error is only logged and nothing is loaded, but the rest
		// of the screen is still set up.
		try {
			webView.loadUrl(UrlUtils.toServer(RsaEncryptor.buildEncryptedUrl(html)));
		} catch (Exception e) {
			LogUtil.error("WebViewActivity", e.getMessage());
		}

		// 注入js函数监听
		webView.addJavascriptInterface(new ImageJsInterface(this), "imagelistner");
		webView.setWebViewClient(new PageWebViewClient());

		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(title);
		titleView.requestFocus();
	}

	/**
	 * Runs inside the page. Each img element present at that moment gets an onclick that passes
	 * its resolved src to openImage on the "imagelistner" object. Images added to the page later
	 * get no handler.
	 */
	private void injectImageClickScript() {
		webView.loadUrl("javascript:(function(){" 
				+ "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++) " 
				+ " {" + "    objs[i].onclick=function() " + "     { "
						+ "         window.imagelistner.openImage(this.src); " 
						+ "     }" 
				+ "  }" + "})()");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String html = (String) msg.obj;
		imageUrls.addAll(HtmlUtil.extractImageUrls(html));
		return false;
	}

	// 以 "imagelistner" 名称注入页面的对象
	public class ImageJsInterface {
		private Context context;

		public ImageJsInterface(Context context) {
			this.context = context;
		}

		// 页面中点击图片时由注入的脚本调用，打开大图浏览
		@JavascriptInterface
		public void openImage(String img) {
			Intent intent = new Intent(context, PicScanActivity.class);
			intent.putExtra("images", imageUrls.toArray(new String[imageUrls.size()]));
			for (int i = 0; i < imageUrls.size(); i++) {
				if (img.endsWith(imageUrls.get(i))) {
					intent.putExtra("index", i);
				}
			}
			context.startActivity(intent);
		}
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			injectImageClickScript();
			HttpManager.getInstance().fetchHtml(url, handler, false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
