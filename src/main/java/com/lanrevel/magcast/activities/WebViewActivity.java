/*
 * Shows either a web page or an HTML string in a WebView, set up entirely from the launching
 * intent's extras. onCreate reads the flags and content, creates the video helper, and then builds
 * the views. Pause, resume, stop and key events are forwarded to that helper so it can manage
 * video playback inside the WebView. Top and bottom bars are shown or hidden per flag, and the
 * Done button closes the activity.
 */
package com.lanrevel.magcast.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.helpers.PlayWebViewVideoHelper;
import com.lanrevel.magcast.views.BottomBarView;

public class WebViewActivity extends Activity {

	private ProgressBar activityView;

	private WebView webView;

	private boolean displayBottomBar;

	private boolean displayTopBar;

	private String htmlContent;

	private RelativeLayout topBar;

	private boolean scaleToDefaultPageWidth;

	private BottomBarView bottomBarView;

	private String url;

	private PlayWebViewVideoHelper playVideoHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view_activity);

		Intent startingIntent = getIntent();
		// The launching intent must carry extras, because every setting below is read from this
		// bundle without a null check.
		Bundle bundle = startingIntent.getExtras();

		// When the key is absent the bottom bar defaults to shown, while the top bar defaults to
		// hidden.
		displayBottomBar = bundle.getBoolean("displayBottomBar", true);
		displayTopBar = bundle.getBoolean("displayTopBar");

		htmlContent = bundle.getString("htmlContent");

		scaleToDefaultPageWidth = bundle.getBoolean("scaleToDefaultPageWidth");

		url = bundle.getString("url");
		// The helper has to exist before loadViewComponents runs, because that method hands it the
		// WebView; the lifecycle callbacks also call into it.
		playVideoHelper = new PlayWebViewVideoHelper();
		loadViewComponents();
	}

	public void onPause() {
		super.onPause();
		playVideoHelper.onPause();
	}

	public void onResume() {
		super.onResume();
		playVideoHelper.onResume();
	}

	public void onStop() {
		super.onStop();
		playVideoHelper.onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper gets first chance at each key, and when it consumes one, for example Back,
		// the default handling is skipped.
		if (playVideoHelper.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadViewComponents() {
		activityView = (ProgressBar) findViewById(R.id.activityView);
		bottomBarView = (BottomBarView) findViewById(R.id.bottomBar);
		topBar = (RelativeLayout) findViewById(R.id.topBar);
		webView = (WebView) findViewById(R.id.webView);
		bottomBarView.setParentActivity(this);
	

		if (displayTopBar) {
			topBar.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
		}

		if (displayBottomBar) {
			bottomBarView.setVisibility(View.VISIBLE);
		} else {
			bottomBarView.setVisibility(View.GONE);
		}

		Button doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setAllowFileAccess(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE hides the spinner once a page finishes loading but keeps its space in
				// the layout.
				activityView.setVisibility(View.INVISIBLE);
			}
		});

		playVideoHelper.setWebViewForVideoPlay(this, webView, null);

		// A non-null url takes priority; with both extras present only the url loads.
		if (url != null) {
			webView.loadUrl(url);
		} else {
			webView.loadData(htmlContent, "text/html; charset=utf-8", "utf-8");
		}

	}

}
