/*
 * Displays one preview page as HTML in a WebView and turns taps on its links into app actions. The
 * page is read as UTF-8 through the content resolver, its font references are pointed at bundled
 * assets, and it is loaded with its own URL as base. shouldOverrideUrlLoading routes local links
 * that carry mca_ keys to issue purchase, free download, subscription purchase, the subscription
 * list or closing the activity. Plain local .html links switch pages through the host activity,
 * and mailto, market and .pdf links go to other apps. The host must be a BasePreviewActivity, and
 * for purchases also a BillingActivity.
 */
package com.lanrevel.magcast.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.BasePreviewActivity;
import com.lanrevel.magcast.activities.SubscriptionActivity;
import com.lanrevel.magcast.activities.WebViewActivity;
import com.lanrevel.magcast.constants.MCMagazineStatus;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.customInterfaces.BillingActivity;
import com.lanrevel.magcast.helpers.MCAlertDialog;
import com.lanrevel.magcast.helpers.MCAnalyticsHelper;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.helpers.PlayWebViewVideoHelper;
import com.lanrevel.magcast.models.MCMagazine;
import com.lanrevel.magcast.models.MCProduct;
import com.lanrevel.magcast.models.MCSubscriptionProduct;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Instances need an arguments Bundle holding a "url" string, because onCreateView reads it with no
 * null check; subclasses may override prepareHtmlContent and webViewFinishedToLoad to change the
 * markup or react after each load.
 */
@SuppressLint({"ValidFragment", "SetJavaScriptEnabled"})
public abstract class BasePageFragment extends Fragment {
	protected ViewGroup rootView;
	protected WebView webView;

	// Content URI string of the page; it is also the base URL, so relative links and resources in
	// the page resolve against it.
	protected String pageUrl;

	// Assigned both in onAttach and again in onCreateView, and cast to host interfaces wherever an
	// action needs them.
	protected Activity parentActivity;
	
	@Override
	public void onAttach(Activity activity) {
		this.parentActivity = activity;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A null container means the fragment has no place in the layout; no view is built,
		// webView stays null, and the guard in onResume then skips loading.
		if (container == null) {
			return null;
		} else {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			rootView = (ViewGroup) inflater.inflate(
					R.layout.preview_page_view, container, false);

			this.pageUrl = getArguments().getString("url");
			this.parentActivity = getActivity();

			webView = (WebView) rootView.findViewById(R.id.webView);

			// Alpha 1 of 255 gives an almost fully transparent background, so the layout behind
			// shows until the page paints.
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			// Lets the page load file URLs, which the bundled font rules from prepareHtmlContent
			// rely on.
			webSettings.setAllowFileAccess(true);

			// Throws ClassCastException if the host activity is not a BasePreviewActivity.
			BasePreviewActivity bpa = (BasePreviewActivity) parentActivity;
			final PlayWebViewVideoHelper playVideoHelper = bpa.getPlayVideoHelper();

			playVideoHelper.setWebViewForVideoPlay(parentActivity, webView, null);

			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// Runs the subclass hook once the WebView reports a finished page.
					webViewFinishedToLoad();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					BasePreviewActivity bpa = (BasePreviewActivity) parentActivity;

					Log.d("magcast url load", url);

					boolean localContent = url.startsWith("file:///");
					boolean mailtoLink = url.startsWith("mailto:");
					boolean marketLink = url.startsWith("market://");
					boolean pdfLink = url.endsWith(".pdf");
					boolean iframeLoad = url.startsWith("data:text/html;");

					if (localContent == true) {
						String component = url.substring(url.lastIndexOf('/') + 1);

						boolean issuePurchase = component.contains("mca_issue_purchase=");
						boolean issueDownload = component.contains("mca_issue_download=");
						boolean subscriptionPurchase = component.contains("mca_subscription_purchase=");
						boolean showAllSubscriptions = component.contains("mca_all_subscriptions");
						boolean goToHomeScreen = component.contains("mca_go_to_home_screen");
						boolean displayPopover = component.contains("mca_display_toolbar=");

						// A segment with no '?' is a bare page name such as "p4.html", which the
						// next branches treat as page navigation.
						boolean noOptions = !component.contains("?");
						boolean htmlPage = component.endsWith(".html");

						// The first matching key wins, so a segment holding both a purchase and a
						// download key only starts the purchase.
						if (issuePurchase) {
							startIssuePurchaseWithUrl(url);
						} else if (issueDownload) {
							startIssueDownloadWithUrl(url);
						} else if (subscriptionPurchase) {
							startSubscriptionPurchaseWithUrl(url);
						} else if (showAllSubscriptions) {
							showAllSubscriptions();
						} else if (goToHomeScreen) {
							bpa.finish();
						} else if (displayPopover == false && noOptions == true && htmlPage) {
							// enable browsing between pages
							bpa.goToPageWithFilename(component);
						} else {
							// The default client returns false here, so the WebView loads the
							// local URL itself, e.g. "p2.html?mca_display_toolbar=1" opens in
							// place.
							return super.shouldOverrideUrlLoading(view, url);
						}
					} else if (mailtoLink) {
						mailToWithUrl(url);
					} else if (marketLink) {
						openLinkInExternalBrowser(url);
					} else if (pdfLink) {
						openPdf(url);
					} else if (iframeLoad == false) {
						// Any other scheme, such as http or https, opens in a separate
						// WebViewActivity with only the top bar shown.
						Intent i = new Intent(bpa, WebViewActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putBoolean("displayTopBar", true);
						bundle.putBoolean("displayBottomBar", false);
						i.putExtras(bundle);

						bpa.startActivity(i);
					}

					// True tells the WebView the tap was handled; only data:text/html URLs return
					// false, so the WebView loads those itself.
					return iframeLoad == false;
				}

			});

			
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Replaces the current page before the view is torn down, so its content stops running.
		if (webView != null) {
			webView.loadUrl("about:blank");
		}

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loading happens on every resume, not once in onCreateView, so the page is rebuilt each
		// time the fragment returns; the null checks cover a fragment created without a container.
		if (this.pageUrl != null && this.parentActivity != null && this.webView != null) {
			this.loadPageHtml();
		}
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
	}

	protected void loadPageHtml() {
		try {
			// Going through the content resolver accepts content:, file: and android.resource URIs
			// alike.
			InputStream fis = parentActivity.getContentResolver().openInputStream(Uri.parse(pageUrl));

			byte[] buffer = new byte[1024];

			ByteArrayOutputStream pageData = new ByteArrayOutputStream();

			int numberOfBytesRead;

			try {
				while ((numberOfBytesRead = fis.read(buffer)) != -1) {
					pageData.write(buffer, 0, numberOfBytesRead);
				}
			} finally {
				// Closing in finally releases the stream even when a read throws.
				fis.close();
			}

			// decode once so multi-byte characters split across reads stay intact
			String htmlContent = new String(pageData.toByteArray(), "UTF-8");

			// Runs the overridable rewrite before display.
			htmlContent = prepareHtmlContent(htmlContent);

			webView.loadDataWithBaseURL(pageUrl, htmlContent,
					"text/html", "utf-8", null);

		} catch (FileNotFoundException e) {
			// Read failures are only printed; the WebView then keeps whatever it showed before.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected String prepareHtmlContent(String htmlContent) {
		// point relative font paths at the bundled assets
		htmlContent = htmlContent.replace("\"fonts/",
				"\"file:///android_asset/fonts/");

		// The replacement begins with the same opening style tag and leaves it open, so the
		// @font-face rules land at the head of the page's own style block and the page's closing
		// tag still ends it.
		String css = "<style type=\"text/css\">@font-face {font-family: 'Oswald';src: url('file:///android_asset/fonts/Oswald-Bold.otf');}@font-face {font-family: 'Lucida Grande';src: url('file:///android_asset/fonts/LucidaGrande.ttc');}@font-face {font-family: \"Avenir\";src: url(\"file:///android_asset/fonts/Avenir-Book.otf\");}@font-face {font-family: \"DIN-Regular\";src: url(\"file:///android_asset/fonts/DIN-Regular.ttf\");}@font-face {font-family: \"LucidaGrande\";src: url(\"file:///android_asset/fonts/LucidaGrande.ttc\");}@font-face {font-family: \"MyriadPro\";src: url(\"file:///android_asset/fonts/MyriadPro.otf\");}@font-face {font-family: \"steelfis\";src: url(\"file:///android_asset/fonts/steelfis.ttf\");}@font-face {font-family: \"HelveticaNeue\";src: url(\"file:///android_asset/fonts/HelveticaNeue.dfont\");}@font-face {font-family: \"Merriweather\";src: url(\"file:///android_asset/fonts/Merriweather-Bold.ttf\");font-weight: bold;font-style: normal;}@font-face {font-family: \"Merriweather\";src: url(\"file:///android_asset/fonts/Merriweather-BoldItalic.ttf\");font-weight: bold;font-style: italic;}@font-face {font-family: \"Merriweather\";src: url(\"file:///android_asset/fonts/Merriweather-Italic.ttf\");font-weight: normal;font-style: italic;}@font-face {font-family: \"Merriweather\";src: url(\"file:///android_asset/fonts/Merriweather-Regular.ttf\");font-weight: normal;font-style: normal;}@font-face {font-family: \"Lato\";src: url(\"file:///android_asset/fonts/Lato-Bold.ttf\");font-weight: bold;font-style: normal;}@font-face {font-family: \"Lato\";src: url(\"file:///android_asset/fonts/Lato-BoldItalic.ttf\");font-weight: bold;font-style: italic;}@font-face {font-family: \"Lato\";src: url(\"file:///android_asset/fonts/Lato-Italic.ttf\");font-weight: normal;font-style: italic;}@font-face {font-family: \"Lato\";src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\");font-weight: normal;font-style: normal;}@font-face {font-family: \"Roboto\";src: url(\"file:///android_asset/fonts/Roboto-Bold.ttf\");font-weight: bold;font-style: normal;}@font-face {font-family: \"Roboto\";src: url(\"file:///android_asset/fonts/Roboto-BoldItalic.ttf\");font-weight: bold;font-style: italic;}@font-face {font-family: \"Roboto\";src: url(\"file:///android_asset/fonts/Roboto-Italic.ttf\");font-weight: normal;font-style: italic;}@font-face {font-family: \"Roboto\";src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");font-weight: normal;font-style: normal;}@font-face {font-family: \"Asap\";src: url(\"file:///android_asset/fonts/Asap-Bold.ttf\");font-weight: bold;font-style: normal;}@font-face {font-family: \"Asap\";src: url(\"file:///android_asset/fonts/Asap-BoldItalic.ttf\");font-weight: bold;font-style: italic;}@font-face {font-family: \"Asap\";src: url(\"file:///android_asset/fonts/Asap-Italic.ttf\");font-weight: normal;font-style: italic;}@font-face {font-family: \"Asap\";src: url(\"file:///android_asset/fonts/Asap-Regular.ttf\");font-weight: normal;font-style: normal;}@font-face {font-family: \"Open Sans\";src: url(\"file:///android_asset/fonts/OpenSans-Bold.ttf\");font-weight: bold;font-style: normal;}@font-face {font-family: \"Open Sans\";src: url(\"file:///android_asset/fonts/OpenSans-BoldItalic.ttf\");font-weight: bold;font-style: italic;}@font-face {font-family: \"Open Sans\";src: url(\"file:///android_asset/fonts/OpenSans-Italic.ttf\");font-weight: normal;font-style: italic;}@font-face {font-family: \"Open Sans\";src: url(\"file:///android_asset/fonts/OpenSans-Regular.ttf\");font-weight: normal;font-style: normal;}@font-face {font-family: \"HelveticaNeue\";src: url(\"file:///android_asset/fonts/HelveticaNeue.dfont\");}";
		// Every occurrence of this exact tag receives the rules; a page whose style tag differs by
		// attribute or spacing gets no bundled fonts.
		htmlContent = htmlContent.replace("<style type=\"text/css\">", css);

		return htmlContent;
	}

	// Empty by default; called from onPageFinished for each finished load.
	protected void webViewFinishedToLoad() {
		//implement in children
	}

	private void startIssuePurchaseWithUrl(String url) {
		// Takes the text after the last '?' and strips the key, e.g.
		// "p3.html?mca_issue_purchase=12" gives "12".
		String issueNo = url.substring(url.lastIndexOf('?') + 1).replace("mca_issue_purchase=", "");

		MCPublisher publisher = MCPublisher.sharedPublisher(parentActivity);

		MCProduct product = publisher.issueWithIssueNo(issueNo);

		// A NotAvailable issue is bought through the host's Play Store billing helper, so the host
		// must implement BillingActivity; any status other than NotAvailable or Purchasing counts
		// as already bought.
		if (product != null && product.getStatus() == MCProductStatus.MCProductStatusNotAvailable) {
			BillingActivity billingActivity = (BillingActivity) parentActivity;

			product.purchase(billingActivity.getPlayStoreBillingHelper());
		} else if (product != null && product.getStatus() == MCProductStatus.MCProductStatusPurchasing) {
			//issue is already downloaded
		} else if (product != null) {
			MCAlertDialog.showAlert(parentActivity.getString(R.string.thank_you), parentActivity.getString(R.string.issue_is_already_purchased),
					parentActivity);
		} else {
			MCAlertDialog.showErrorWithText(parentActivity.getString(R.string.cant_find_product), parentActivity);
		}
	}

	private void startIssueDownloadWithUrl(String url) {
		// Parsed the same way as a purchase link, e.g. "p3.html?mca_issue_download=7" gives "7".
		String issueNo = url.substring(url.lastIndexOf('?') + 1).replace("mca_issue_download=", "");

		MCPublisher publisher = MCPublisher.sharedPublisher(parentActivity);

		MCProduct product = publisher.issueWithIssueNo(issueNo);

		// Only a NotAvailable issue starts a free download; any other status shows the
		// already-downloaded message.
		if (product != null && product.getStatus() == MCProductStatus.MCProductStatusNotAvailable) {
			product.downloadForFree();

			MCAlertDialog.showAlert(parentActivity.getString(R.string.thank_you),
					parentActivity.getString(R.string.issue_is_downloading), parentActivity);
		} else if (product != null) {
			MCAlertDialog.showAlert(parentActivity.getString(R.string.thank_you),
					parentActivity.getString(R.string.issue_is_already_downloaded), parentActivity);
		} else {
			MCAlertDialog.showErrorWithText(parentActivity.getString(R.string.cant_find_product), parentActivity);
		}
	}

	private void startSubscriptionPurchaseWithUrl(String url) {
		// The remaining text must be an integer for the lookup, e.g. "mca_subscription_purchase=3"
		// gives 3.
		String magsubNo = url.substring(url.lastIndexOf('?') + 1).replace("mca_subscription_purchase=", "");

		MCPublisher publisher = MCPublisher.sharedPublisher(parentActivity);
		MCMagazine magazine = publisher.getMagazine();

		MCSubscriptionProduct subscriptionProduct = publisher.subscriptionProductWithMagsubNo(Integer.parseInt(magsubNo));

		// Buying needs both a matching product and a NotAvailable subscription; a Purchased
		// subscription shows the subscribed message even when no product matched, and every other
		// case shows the not-found error.
		if (subscriptionProduct != null && magazine.getSubscriptionStatus() == MCMagazineStatus.MCMagazineStatusNotAvailable) {
			BillingActivity billingActivity = (BillingActivity) parentActivity;

			subscriptionProduct.purchase(billingActivity.getPlayStoreBillingHelper());
		} else if (magazine.getSubscriptionStatus() == MCMagazineStatus.MCMagazineStatusPurchased) {
			MCAlertDialog.showAlert(parentActivity.getString(R.string.thank_you), parentActivity.getString(R.string.you_are_subscribed), parentActivity);
		} else {
			MCAlertDialog.showErrorWithText(parentActivity.getString(R.string.cant_find_product), parentActivity);
		}
	}

	private void showAllSubscriptions() {
		MCPublisher publisher = MCPublisher.sharedPublisher(parentActivity);
		MCMagazine magazine = publisher.getMagazine();
		
		// A current subscriber gets the subscribed message in an error dialog instead of the
		// subscription list.
		if (magazine.getSubscriptionStatus() == MCMagazineStatus.MCMagazineStatusPurchased) {
			MCAlertDialog.showErrorWithText(parentActivity.getString(R.string.you_are_subscribed), parentActivity);
		} else {
			Intent i = new Intent(parentActivity, SubscriptionActivity.class);
			startActivity(i);
		}
	}

	private void mailToWithUrl(String urlString) {
		// Splits the mailto URL into recipient, subject, body and cc; a missing cc comes back null
		// and is handled in newEmailIntent.
		MailTo mailTo = MailTo.parse(urlString);

		Intent i = newEmailIntent(parentActivity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());

		startActivity(i);
	}

	// Used for market links and as the fallback when no PDF viewer exists.
	private void openLinkInExternalBrowser(String urlString) {
		Uri uri = Uri.parse(urlString);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			// The analytics event is logged only when an activity was found, since the exception
			// skips the lines after this call.
			parentActivity.startActivity(goToMarket);

			BasePreviewActivity bpa = (BasePreviewActivity) parentActivity;
			String description = "Issue " + bpa.getProduct() + " - Page " + bpa.getCurrentPageIndex() + " - Link: " + urlString;

			MCAnalyticsHelper.logEvent(description, false, parentActivity);
		} catch (ActivityNotFoundException e) {
			// handles failure to find the activity
		}
	}

	private void openPdf(String urlString) {
		try {
			Uri uri = Uri.parse(urlString);
			Intent intentUrl = new Intent(Intent.ACTION_VIEW);
			intentUrl.setDataAndType(uri, "application/pdf");
			// The PDF viewer intent carries FLAG_ACTIVITY_CLEAR_TOP.
			intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intentUrl);

			BasePreviewActivity bpa = (BasePreviewActivity) parentActivity;
			String description = "Issue " + bpa.getProduct() + " - Page " + bpa.getCurrentPageIndex() + " - Link: " + urlString;

			MCAnalyticsHelper.logEvent(description, false, parentActivity);
		} catch (ActivityNotFoundException e) {
			// Without a PDF viewer, the same URL is retried as a plain view intent, which logs on
			// success and ignores its own failure.
			openLinkInExternalBrowser(urlString);
		}
	}

	private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
		// ACTION_SEND with type message/rfc822 limits the chooser to apps that take email
		// messages.
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Each field is a single address, so a mailto with several recipients passes them on as
		// one string.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// A null cc gives a null extra, not an array holding null.
		intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[] { cc } : null);
		intent.setType("message/rfc822");

		return intent;
	}

}
