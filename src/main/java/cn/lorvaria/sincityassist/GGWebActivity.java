/*
 * Shows a titled WebView with JavaScript on, loading extra "weburl" and using extra "webtitle" as
 * the title; CordovaActivity reuses it unchanged. A download started by the page becomes a GGData
 * of name and URL, which goes to DownloadServices as extra "addata". Back walks the page history
 * before it leaves the screen.
 */
package cn.lorvaria.sincityassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.lorvaria.sincityassist.data.GGData;
import cn.lorvaria.sincityassist.util.DownloadServices;

/**
 * A web page (extras "webtitle", "weburl"); files that the page downloads go to DownloadServices.
 */
public class GGWebActivity extends Activity {

	/**
	 * Protected, so subclasses can reach the same WebView.
	 */
	protected WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gg_web);
		final String title = getIntent().getStringExtra("webtitle");
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
				// When no file name can be guessed from the URL, the content disposition or the
				// MIME type, the page title is used.
				if (name == null || name.length() == 0) {
					name = title;
				}
				Intent intent = new Intent(GGWebActivity.this, DownloadServices.class);
				intent.putExtra("addata", new GGData(name, url));
				startService(intent);
			}
		});
		String url = getIntent().getStringExtra("weburl");
		// A missing url leaves the WebView blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history and closes the activity only when none is
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
