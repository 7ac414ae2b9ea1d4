/*
 * Moves a WebView's full-screen video into the activity's videoPresentationContainer and back.
 * setWebViewForVideoPlay installs a chrome client whose show and hide calls drive showVideo and
 * hideVideo, while videoView and its callback hold the one video shown. The activity must forward
 * the back key, pause, resume and stop so that back closes the video, the page pauses with the
 * activity, and stopping takes the video down.
 */
package com.lanrevel.magcast.helpers;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sytania.ieibdifidchjg.R;

// Plays a web view's video full screen in the activity's videoPresentationContainer
public class PlayWebViewVideoHelper {

    private Activity activity;
    private WebView webView;
    private View viewToHide;
    private View videoView;
    private WebChromeClient.CustomViewCallback videoViewCallback;

    /*
     * Sets the web view whose video goes full screen; viewToHide (may be null) is hidden meanwhile. (null, null, null) lets go.
     */
    public void setWebViewForVideoPlay(Activity activity, WebView webView, View viewToHide) {
        this.activity = activity;
        this.webView = webView;
        this.viewToHide = viewToHide;
        if (webView != null) {
            // Replaces whatever chrome client the web view had.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showVideo(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideVideo();
                }
            });
        }
    }

    private void showVideo(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one video at a time: a second request is at once told its view is hidden.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // The activity's layout must hold a FrameLayout with this id.
        FrameLayout container = (FrameLayout) activity.findViewById(R.id.videoPresentationContainer);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        if (viewToHide != null) {
            // INVISIBLE rather than GONE, so the hidden view keeps its place in the layout.
            viewToHide.setVisibility(View.INVISIBLE);
        }
    }

    private void hideVideo() {
        // With no video shown there is nothing to do, which lets onStop and the back key call this
        // at any time.
        if (videoView == null) {
            return;
        }
        FrameLayout container = (FrameLayout) activity.findViewById(R.id.videoPresentationContainer);
        container.removeView(videoView);
        container.setVisibility(View.GONE);
        if (viewToHide != null) {
            viewToHide.setVisibility(View.VISIBLE);
        }
        // Cleared before the callback runs, so a hideVideo call that the callback leads to returns
        // at once.
        videoView = null;
        videoViewCallback.onCustomViewHidden();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while a video shows; false lets the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && videoView != null) {
            hideVideo();
            return true;
        }
        return false;
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onStop() {
        hideVideo();
    }

    /*
     * Enables or disables every view in the group, recursively, except the given view and its children.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled, View except) {
        // The except view is neither changed nor entered, so its children keep their state too.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view == except) {
                continue;
            }
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled, except);
            }
        }
    }
}
