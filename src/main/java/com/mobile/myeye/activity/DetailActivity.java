/*
 * Shows a help page: the "text" extra becomes the title, and the "tag" extra names a bundled HTML
 * asset, taken from a Chinese folder when the device language is "zh". The back button closes the
 * page, while the hardware back key first steps back through the WebView's history.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;

import java.util.Locale;

public class DetailActivity extends Activity implements View.OnClickListener {

	private Button back;
	private WebView webview;
	private String text, tag;
	String encoding = "UTF-8";
	String mimeType = "text/html";
	private TextView textchoose;
	String locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);

		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		tag = intent.getStringExtra("tag");

		webview = (WebView) findViewById(R.id.wv_oauth);

		back = (Button) findViewById(R.id.btn_back);

		textchoose = (TextView) findViewById(R.id.txt_choose);
		textchoose.setText(text);

		back.setOnClickListener(this);
		locale = Locale.getDefault().getLanguage();

		if ("zh".equals(locale)) {
			webview.loadUrl("file:///android_asset/folder-zh-rCN/" + tag
					+ ".htm");
		} else {
			webview.loadUrl("file:///android_asset/folder/" + tag + ".htm");
		}
		WebSettings webSettings = webview.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);

		// Registers the activity in the application's activity list.
		MyEyeApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history. With no history the activity finishes
		// and the event still reaches super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every clicked link in the same view and returns true to mark the navigation as
			// handled.
			view.loadUrl(url);
			return true;
		}
	}
}
