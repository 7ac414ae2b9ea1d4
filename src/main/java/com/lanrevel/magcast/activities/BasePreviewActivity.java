/*
 * Base screen for previewing one issue. onCreate resolves the issue from the launching intent's
 * "issueNo" extra, falls back to the number saved in the activity's own preferences, and closes
 * the screen when neither yields a product. Subclasses set their layout and then call
 * loadViewComponents, which starts with the top bar and thumbnail strip hidden. Holding one finger
 * still for about 700 ms toggles those bars. The billing and video helpers are created in onCreate
 * and driven from the lifecycle callbacks, and finish can hand a requested display type back to
 * the caller.
 */
package com.lanrevel.magcast.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.customInterfaces.BillingActivity;
import com.lanrevel.magcast.helpers.MCAnalyticsHelper;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.helpers.PlayStoreBillingHelper;
import com.lanrevel.magcast.helpers.PlayWebViewVideoHelper;
import com.lanrevel.magcast.models.MCProduct;

public abstract class BasePreviewActivity extends FragmentActivity implements BillingActivity {

	public static final int RESULT_CODE = 10000;

	/**
	 * Subclasses set this once thumbnails exist; showBars reveals the thumbnail container only
	 * when it is true.
	 */
	protected boolean hasThumbnailsView;

	final Handler handler = new Handler();
	/**
	 * Posted when one finger goes down, and cancelled when the finger lifts or moves past
	 * ignoreMoveDistance, so it runs only after an uninterrupted hold.
	 */
	Runnable mLongPressed = new Runnable() {
		public void run() {
			onLongClick();
		}
	};

	private int currentPageIndex;

	private float startXPoint;

	private float startYPoint;

	/**
	 * Threshold in pixels from the touch-down point, compared with a strict greater-than, so a
	 * drift of exactly 10 still keeps the long press pending.
	 */
	private static final double ignoreMoveDistance = 10;

	protected MCProduct product;

	private RelativeLayout topBar;

	protected View thumbnailsContainerView;

	protected ViewPager contentView;

	PlayStoreBillingHelper playStoreBillingHelper;

	private PlayWebViewVideoHelper playVideoHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity-private preferences remember the last opened issue, so the screen can be
		// rebuilt when the intent carries no extras.
		SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);

		Intent startingIntent = getIntent();
		Bundle bundle = startingIntent.getExtras();
		
		// When the intent has no extras bundle, bundle.getString throws NullPointerException,
		// which sends control to the stored-issue fallback below.
		try
		{
				String issueNo = bundle.getString("issueNo");

				if (issueNo != null) {
					MCPublisher publisher = MCPublisher.sharedPublisher(this);
					product = publisher.issueWithIssueNo(issueNo);
				} else {
					// finish only asks for the activity to close; execution carries on to the
					// product check below.
					finish();
				}
		} catch (NullPointerException exception) {
			StackTraceElement[] stackTrace = exception.getStackTrace();
			for (StackTraceElement element : stackTrace) {
				Log.e("PreviewActivity exception", element.toString());
			}

			// The empty default means no issue was ever saved, and in that case the activity
			// closes.
			String issueNo = preferences.getString("issueNo", "");
			Log.d("app", "No issue no activity is exception " + issueNo);
			if (issueNo.length() != 0) {
				MCPublisher publisher = MCPublisher.sharedPublisher(this);
				product = publisher.issueWithIssueNo(issueNo);
			} else {
				finish();
			}
		}

		// The fallback above reads this saved issue number on a later launch.
		if (product != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("issueNo", product.getIssueNo());
			editor.commit();
		} else {
			finish();
		}

		playStoreBillingHelper = new PlayStoreBillingHelper();
		playVideoHelper = new PlayWebViewVideoHelper();
	}

	/**
	 * Looks views up by id, so it must run after the subclass has set its content view.
	 */
	protected void loadViewComponents() {
		thumbnailsContainerView = findViewById(R.id.thumbnailsContainerView);
		topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setVisibility(View.GONE);
		thumbnailsContainerView.setVisibility(View.GONE);
	}

	/**
	 * enableSwitchToDisplayType sets this pair together, and finish reads them.
	 */
	boolean switchDisplayType;
	int switchToDisplayType;

	@Override
	public void finish() {
		// RESULT_OK with the target display type and issue number is set only when a switch was
		// requested; otherwise this method sets no result.
		if (switchDisplayType) {
			Intent data = new Intent();
			data.putExtra("displayType", switchToDisplayType);
			data.putExtra("issueNo", product.getIssueNo());
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	protected void enableSwitchToDisplayType(int displayType) {
		switchDisplayType = true;
		switchToDisplayType = displayType;
	}

	/**
	 * Stores the index in the shared "MyPreferences" file under a per-issue key, then logs an
	 * event such as "Issue 12 - Page 3".
	 */
	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;

		SharedPreferences preferences = this.getSharedPreferences("MyPreferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putInt(getCurrentPageIndexFieldName(), currentPageIndex);
		e.commit();
		String description = "Issue " + product.getIssueNo() + " - Page " + currentPageIndex;
		MCAnalyticsHelper.logEvent(description, false, this);
	}

	public int getCurrentPageIndex() {
		return this.currentPageIndex;
	}

	/**
	 * The key is "currentPageIndex" followed by the issue number, so each issue keeps its own
	 * position; subclasses append to it.
	 */
	protected String getCurrentPageIndexFieldName() {
		String fieldName = "";
		if (product != null) {
			fieldName = "currentPageIndex" + product.getIssueNo();
		}

		return fieldName;
	}

	public abstract void goToPageWithFilename(String filename);

	public MCProduct getProduct() {
		return product;
	}

	@Override
	public PlayStoreBillingHelper getPlayStoreBillingHelper() {
		return playStoreBillingHelper;
	}

	public PlayWebViewVideoHelper getPlayVideoHelper() {
		return playVideoHelper;
	}

	/**
	 * Only purchase results are handled here, and they are passed to the billing helper to parse.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("activity", "On activity request Subscription activity " + requestCode + " " + resultCode);

		if (requestCode == PlayStoreBillingHelper.PURCHASE_REQUEST_CODE) {
			Log.d("purchase", "REceived purchase result");
			playStoreBillingHelper.parseResponseFromPlayStore(resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("activity", "Subscription activity destroy");
		playStoreBillingHelper.stopService();
	}

	public void onPause() {
		super.onPause();
		getPlayVideoHelper().onPause();
	}

	public void onResume() {
		super.onResume();
		// Rebinds the billing helper to this activity each time it comes back to the foreground.
		playStoreBillingHelper.setContext(this);
		getPlayVideoHelper().onResume();
	}

	public void onStop() {
		super.onStop();
		getPlayVideoHelper().onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The video helper gets the first chance at key presses; only keys it does not consume
		// reach the default handling.
		if (getPlayVideoHelper().onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("issueNo", product.getIssueNo());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// A touch-down with more than one finger does not start the timer.
			if (event.getPointerCount() == 1) {
				handler.postDelayed(mLongPressed, 700);

				startXPoint = event.getX();
				startYPoint = event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float x = startXPoint - event.getX();
			float y = startYPoint - event.getY();
			// Straight-line distance from the touch-down point: dx 3 and dy 4 give 5, which is
			// under the threshold, so the timer stays pending.
			double distance = Math.sqrt(x * x + y * y);

			if (distance > ignoreMoveDistance) {
				handler.removeCallbacks(mLongPressed);
			}

			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(mLongPressed);
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(event);

	}

	public void onLongClick() {

		FrameLayout videoPresentationContainer = (FrameLayout) findViewById(R.id.videoPresentationContainer);
		// While the video container is showing, a long press does nothing; otherwise the top bar's
		// visibility decides whether the bars are hidden or shown.
		if (videoPresentationContainer.getVisibility() != View.VISIBLE) {
			if (topBar.getVisibility() == View.VISIBLE) {
				hideBars();
			} else {
				showBars();
			}
		}

	}

	protected void hideBars() {
		thumbnailsContainerView.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
	}

	protected void showBars() {
		if (hasThumbnailsView) {
			thumbnailsContainerView.setVisibility(View.VISIBLE);
		}
		topBar.setVisibility(View.VISIBLE);
	}
}
