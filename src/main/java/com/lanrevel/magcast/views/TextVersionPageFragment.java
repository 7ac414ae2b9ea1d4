/*
 * A page fragment that adapts the base class's HTML for the text version screen and keeps its font
 * size in step with the TextVersionActivity. prepareHtmlContent does plain string replacements on
 * the base output. It adds video size rules and a white background to the body rule, inserts a
 * font-face, sets the marked content font size to the activity's current size, and removes a
 * text-rendering line. While the fragment is attached, a local receiver applies new font sizes
 * through JavaScript without reloading the page.
 */
package com.lanrevel.magcast.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.TextVersionActivity;

// --------------------------------------------------------------------------------
// Class: TextVersionPageFragment
// Description: Fragment for Text Version screen page
// --------------------------------------------------------------------------------
@SuppressLint("ValidFragment")
public class TextVersionPageFragment extends BasePageFragment {
   
  // --------------------------------------------------------------------------------
  // Private functions
  // --------------------------------------------------------------------------------
  //region PRIVATE FUNCTIONS
  
  // Font change broadcast receiver
  private BroadcastReceiver fontSizeChangedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // parentActivity must be a TextVersionActivity. If the page has no webView yet, nothing
      // happens. A size of 120 sets the content element's font-size to 120%.
      TextVersionActivity activity = (TextVersionActivity) parentActivity;
      WebView webView = (WebView) rootView.findViewById(R.id.webView);
      if (webView != null)
        webView.loadUrl("javascript:(function() {" + "document.getElementById('content').style.fontSize='" + activity.getCurrentFontSize()+ "%';" +  "})()");
    }
  };
  
  // On attach to activity
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Set receiver for the font change event
    LocalBroadcastManager.getInstance(parentActivity).registerReceiver(fontSizeChangedReceiver, new IntentFilter(TextVersionActivity.FONT_SIZE_CHANGED));
  }

  // On detach from activity
  @Override
  public void onDetach() {
    // Unregistering before the superclass detach mirrors the registration in onAttach, so only an
    // attached fragment reacts to font changes.
    LocalBroadcastManager.getInstance(parentActivity).unregisterReceiver(fontSizeChangedReceiver);
    super.onDetach();
  }

  // Prepare for html content
  @Override
  protected String prepareHtmlContent(String htmlContent) {
    htmlContent = super.prepareHtmlContent(htmlContent);
    // Customize for text version
    String style = "@media screen and (max-width: 1023px) {iframe,video {width:476px !important;height: 268px !important;}}" + 
        "@media screen and (max-width: 599px) {iframe,video {width:320px !important;height: 191px !important;}}" +
        "@media screen and (max-width: 350px) {iframe,video {width:210px !important;height: 129px !important;}}" +
        "body { background: #fff;"; 
    // replace swaps every exact "body {" match. The new text ends with an open "body { background:
    // #fff;" so the original rule's properties follow it. If the spacing differs, nothing changes.
    htmlContent = htmlContent.replace("body {", style);
    
    // Insert fonts styles
    style = "<style type=\"text/css\">@font-face {font-family: \"LucidaGrande\";src: " +
        "url(\"file:///android_asset/fonts/LucidaGrande.ttc\");}";
    htmlContent = htmlContent.replace("<style type=\"text/css\">", style);
    
    // Replace font-size
    TextVersionActivity activity = (TextVersionActivity) parentActivity;
    // The marker text must match exactly. A current size of 130 turns it into "font-size: 130%; //
    // content font size".
    htmlContent = htmlContent.replace("font-size: 100%; // content font size", "font-size: " + activity.getCurrentFontSize() + "%; // content font size");
    
    // Remove text-rendering line
    htmlContent = htmlContent.replace("text-rendering: optimizeLegibility;", "");
    
    return htmlContent;
  }
  
  //endregion

}
