/*
 * Shows one magazine product in a layout: its cover, its summary as HTML, special, subscriber and
 * free badges, and the buttons that fit its purchase and download state. The constructor inflates
 * the layout and calls loadViewComponents. That method finds the child views, wires the buttons,
 * sets up the WebView, hands the WebView to the host activity's video helper and registers a local
 * receiver for product status broadcasts. setProduct fills the view and calls
 * productStatusUpdated, which uses previousStatus so that buttons are reset only when the status
 * really changes. onDetachedFromWindow destroys the WebView, clears the video helper and
 * unregisters the receiver.
 */
package com.lanrevel.magcast.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.activities.SubscriptionActivity;
import com.lanrevel.magcast.constants.MCMagazineStatus;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.helpers.MCAnalyticsHelper;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.models.MCMagazine;
import com.lanrevel.magcast.models.MCProduct;

// --------------------------------------------------------------------------------
// Class: ProductInfoView
// Description: Product info view for magazine product
// --------------------------------------------------------------------------------
public class ProductInfoView extends RelativeLayout
{
  // --------------------------------------------------------------------------------
  // Private Properties
  // --------------------------------------------------------------------------------
  //region PRIVATE PROPERTIES
  
  // U.I. Components
  private ImageView coverImageView;
  /**
   * Shows the HTML built in setProduct; it is destroyed and set to null in onDetachedFromWindow.
   */
  private WebView productSummary;
  private ProgressBar activityIndicator;
  private Button buyButton;
  private Button downloadButton;
  private Button viewButton;
  private Button archiveButton;
  private Button closeButton;
  /**
   * Download progress bar with a maximum of 100; it is filled only in the downloading case of
   * productStatusUpdated.
   */
  private ProgressBar progressView;
  private Button subscriptionButton;
  private ImageView freeIssue;
  private ImageView specialIssue;
  private ImageView privateIssue;
  
  // Private
  private OnClickListener onCloseButtonClickListener;
  /**
   * Null until setProduct runs. The receiver checks for null, but the click handlers and
   * productStatusUpdated use it directly, so they need a product to be set.
   */
  private MCProduct product;
  /**
   * The constructor's context. It is cast to Activity and to HomeViewActivity, so the view must be
   * created by a HomeViewActivity.
   */
  private Context parentContext;
  
  // Broadcast Receiver
  private BroadcastReceiver productsUpdateReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive( Context context, Intent intent )
    {
      // A broadcast refreshes the view only when it names the shown product's id. productId is
      // dereferenced, so every sender must include that extra.
      String productId = intent.getStringExtra( "productId" );
      if( product != null && productId.equals( product.getProductId() ) )
        productStatusUpdated();
    }
  };
  
  // Status helping properties
  private int previousStatus = -1;
  
  //endregion
  
  // --------------------------------------------------------------------------------
  // Private Functions
  // --------------------------------------------------------------------------------
  //region PRIVATE FUNCTIONS

  /**
   * Assign action for buttons
   */
  private void assignActionsForButtons()
  {
    // Each handler reads the product field when it is clicked, so wiring once in the constructor
    // also serves later setProduct calls.
    archiveButton.setOnClickListener( new OnClickListener()
    {
      public void onClick( View v )
      {
        product.archive( parentContext );
      }
    } );

    buyButton.setOnClickListener( new OnClickListener()
    {
      public void onClick( View v )
      {
        // getContext() returns the constructor's context; the purchase goes through the billing
        // helper of that HomeViewActivity.
        HomeViewActivity parentActivity = ( HomeViewActivity ) getContext();
        product.purchase( parentActivity.getPlayStoreBillingHelper() );
      }
    } );

    downloadButton.setOnClickListener( new OnClickListener()
    {
      public void onClick( View v )
      {
        product.download();
      }
    } );

    subscriptionButton.setOnClickListener( new OnClickListener()
    {
      public void onClick( View v )
      {
        // Starts the subscription screen on top of the host activity.
        Activity parentActivity = ( Activity ) parentContext;
        Intent subscriptionIntent = new Intent( parentActivity, SubscriptionActivity.class );
        parentActivity.startActivity( subscriptionIntent );
      }
    } );

    viewButton.setOnClickListener( new OnClickListener()
    {
      public void onClick( View v )
      {
        product.view( ( Activity ) parentContext );
      }
    } );
  }

  /**
   * Load view components
   */
  @SuppressLint("SetJavaScriptEnabled")
  protected void loadViewComponents()
  {
    // Get views
    activityIndicator = ( ProgressBar ) findViewById( R.id.activityIndicator );
    archiveButton = ( Button ) findViewById( R.id.archiveButton );
    buyButton = ( Button ) findViewById( R.id.buyButton );
    closeButton = ( Button ) findViewById( R.id.closeButton );
    coverImageView = ( ImageView ) findViewById( R.id.coverImageView );
    downloadButton = ( Button ) findViewById( R.id.downloadButton );
    freeIssue = ( ImageView ) findViewById( R.id.freeIssue );
    specialIssue = ( ImageView ) findViewById( R.id.specialIssue );
    privateIssue = ( ImageView ) findViewById( R.id.privateIssue );
    productSummary = ( WebView ) findViewById( R.id.productSummary );
    progressView = ( ProgressBar ) findViewById( R.id.progressView );
    subscriptionButton = ( Button ) findViewById( R.id.subscribeButton );
    viewButton = ( Button ) findViewById( R.id.viewButton );
    
    // Setup progress view
    progressView.setMax( 100 );
    
    // Get sharedPublisher
    MCPublisher publisher = MCPublisher.sharedPublisher( parentContext );
    // The subscription status is read only here, so the subscribe button keeps the visibility it
    // got at construction even if the subscription changes later.
    MCMagazine magazine = publisher.getMagazine();
    
    // Hide subscription button when already subscribed
    if( magazine.getSubscriptionStatus() == MCMagazineStatus.MCMagazineStatusPurchased )
      subscriptionButton.setVisibility( View.GONE );
    
    // Setup button actions
    assignActionsForButtons();
    
    // Webview settings
    WebSettings webSettings = productSummary.getSettings();
    // The summary can embed video markup from getVideoHtml. JavaScript and file access are on,
    // zoom is off, and overview mode fits the page to the view's width.
    webSettings.setJavaScriptEnabled( true );
    webSettings.setBuiltInZoomControls( false );
    webSettings.setUseWideViewPort( false );
    webSettings.setLoadWithOverviewMode( true );
    webSettings.setAllowFileAccess( true );
    webSettings.setSupportZoom( false );
    
    // Assign WebView for 'Play Video' component
    HomeViewActivity mainActivity = ( HomeViewActivity ) parentContext;
    // Registers this WebView with the activity's video helper; onDetachedFromWindow undoes this by
    // passing nulls.
    mainActivity.getPlayVideoHelper().setWebViewForVideoPlay( mainActivity, this.productSummary, this );

    // Register product update receiver
    LocalBroadcastManager.getInstance( getContext() ).registerReceiver( productsUpdateReceiver, new IntentFilter( MCProduct.PRODUCT_STATUS_DID_UPDATE ) );
  }

  //endregion

  // --------------------------------------------------------------------------------
  // Public Functions
  // --------------------------------------------------------------------------------
  //region PUBLIC FUNCTIONS

  /**
   * Constructor
   * 
   * @param context
   *          Context
   */
  public ProductInfoView( Context context )
  {
    super( context );
    // Load layout
    LayoutInflater inflater = ( LayoutInflater ) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    // Inflates into this view itself, so the layout's children become its children. The order
    // matters: loadViewComponents must come after this and after parentContext is saved, because
    // it finds views by id and uses parentContext.
    inflater.inflate( R.layout.product_info_view, this );
    
    // Save context
    this.parentContext = context;

    // Load components
    loadViewComponents();
  }

  /**
   * Set close button onclick event handler
   * 
   * @param listener
   *          Original event handler
   */
  public void setOnCloseButtonClickListener( OnClickListener listener )
  {
    // Save listener for later use
    onCloseButtonClickListener = listener;
    
    // Assign to button as well
    closeButton.setOnClickListener( onCloseButtonClickListener );
  }

  /**
   * Set product
   * 
   * @param product
   *          MCProduct
   */
  public void setProduct( MCProduct product )
  {
    // Set product
    this.product = product;
    
    // Cover image
    new ImageLoadingTask().execute();

    // Create productSummary
    String summary = this.product.getSummary().replaceAll( "\n", "<br/>" );    
    
    // If video is available show video
    if ( this.product.getVideoHtml().length() != 0 )
      summary = "<div style=\"text-align: center;\">" + this.product.getVideoHtml() + "</div><p>" + summary + "</p>";

    // A summary "A\nB" becomes "A<br/>B", and any video HTML is centred in a div above it. The
    // media queries fix the size of iframes and videos by viewport width, and the last matching
    // rule wins. At 400px the max-width 559 rule gives 340x191. At 300px the 334 rule comes later
    // and gives 230x129. At 650px no rule matches, so the media keeps its own size.
    String html = "<html>" +
            "<meta name=\"viewport\" content=\"width=device-width\">" +
            "<head>" + 
            "<style>" +
            "body {" +
            "padding: 0px;" +
            "margin: 0px;" +
            "font-family: Helvetica;" +
            "font-size: 15px;" +
            "background:transparent;" +
            "width: 100%}" +
            "@media screen and (min-width: 690px) {" +
            "iframe,video {width:690px !important;height:388px !important;}}" +
            "@media screen and (max-width: 609px) {" +
            "iframe,video {width:580px !important;height:326px !important;}}" +
            "@media screen and (max-width: 559px) {" +
            "iframe,video {width:340px !important;height: 191px !important;}}" +
            "@media screen and (max-width: 334px) {" +
            "iframe,video {width:230px !important;height: 129px !important;}}" +
            "</style>" +
            "</head>" + 
            "<body>" + summary + "</body></html>";
            
    // Load html
    productSummary.loadData( html, "text/html; charset=utf-8", "utf-8" );

    // Define special issue visibility
    if( this.product.isSpecial() )
      specialIssue.setVisibility( View.VISIBLE );
    else
      specialIssue.setVisibility( View.INVISIBLE );
    
    // Define private issue visibility
    if( this.product.isSubscribersOnly() )
      privateIssue.setVisibility( View.VISIBLE );
    else
      privateIssue.setVisibility( View.INVISIBLE );

    // Define free issue visibility
    if( this.product.isFree() )
      freeIssue.setVisibility( View.VISIBLE );
    else
      freeIssue.setVisibility( View.INVISIBLE );
    
    // Call product status updated
    productStatusUpdated();
    
    // Analytics
    String eventDescription = "Info " + this.product.getName();
    // An "Info <name>" event is logged each time a product is set.
    MCAnalyticsHelper.logEvent( eventDescription, true, getContext() );
  }

  /**
   * Product status updated
   */
  public void productStatusUpdated()
  {
    // Reset the UI only when the status has changed
    if( previousStatus != product.getStatus() )
    {
      // Disable buttons
      archiveButton.setEnabled( false );
      // On a status change, every action button is disabled and hidden so that each case below
      // only turns on its own. If the status is unchanged, as with repeated download progress
      // broadcasts, the reset is skipped and only the case logic runs.
      buyButton.setEnabled( false );
      downloadButton.setEnabled( false );
      viewButton.setEnabled( false );
      
      // Hide gui
      activityIndicator.setVisibility( View.GONE );
      archiveButton.setVisibility( View.GONE );
      buyButton.setVisibility( View.GONE );
      downloadButton.setVisibility( View.GONE );
      progressView.setVisibility( View.GONE );
      viewButton.setVisibility( View.GONE );

      // Reset progress bar and button text color
      progressView.setProgress( 0 );
      // Restores the normal look of the download button, which the downloading case darkens.
      downloadButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.layer_button_download ) );
      downloadButton.setTextColor( getResources().getColor( R.color.blue ) );
      downloadButton.setText( "Download" );
    }

    // Check status
    switch( product.getStatus() )
    {
      
      // --------------------------------------------------------------------------------
      // Not available
      case MCProductStatus.MCProductStatusNotAvailable:
      {
        // Show "Download" button for subscribers-only issues, otherwise "Buy" button
        if( product.isSubscribersOnly() )
        {
          // A subscribers-only issue that is not yet available offers a download instead of a
          // purchase.
          downloadButton.setEnabled( true );
          downloadButton.setVisibility( View.VISIBLE );
        }
        else
        {
          buyButton.setEnabled( true );
          buyButton.setVisibility( View.VISIBLE );
        }
      }
      break;
      
      // --------------------------------------------------------------------------------
      // Downloading
      case MCProductStatus.MCProductStatusDownloading:
      {
        // Show "Downloading" label
        activityIndicator.setVisibility( View.VISIBLE );
        
        // Show "Downloading" button
        downloadButton.setVisibility( View.VISIBLE );
        
        // Show progress view
        progressView.setVisibility( View.VISIBLE );

        // Set progress for progress bar
        if( product.getDownloaded() != 0 && product.getFileSize() != 0 )
        {
          // Multiplying before dividing gives a percentage. For example, 2,500,000 of 10,000,000
          // bytes gives 100*2500000/10000000 = 25. The zero checks prevent division by zero and
          // leave the bar at the 0 set on entering this state.
          int progress = ( int ) ( progressView.getMax() * product.getDownloaded() / product.getFileSize() );
          progressView.setProgress( progress );
        }

        // Update button appearance
        if( previousStatus != product.getStatus() )
        {
          // Darkened only when the product enters the downloading state, not on every progress
          // update.
          downloadButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.layer_button_dark ) );
          downloadButton.setTextColor( Color.parseColor( "#666666" ) );
        }
      }
      break;
      
      // --------------------------------------------------------------------------------
      // Downloaded
      case MCProductStatus.MCProductStatusAvailable:
      {
        // Show "Archive" and "View" buttons
        archiveButton.setEnabled( true );
        // Downloaded content can be opened or archived.
        archiveButton.setVisibility( View.VISIBLE );
        viewButton.setEnabled( true );
        viewButton.setVisibility( View.VISIBLE );
      }
      break;
      
      // --------------------------------------------------------------------------------
      // Not downloaded
      case MCProductStatus.MCProductStatusPurchased:
      {
        // Show "Download" button
        downloadButton.setEnabled( true );
        // Purchased but not yet downloaded, so only the download action is offered.
        downloadButton.setVisibility( View.VISIBLE );
      }
      break;
      
      // --------------------------------------------------------------------------------
      // Buying
      case MCProductStatus.MCProductStatusPurchasing:
      {
        // Show "Progress" label
        activityIndicator.setVisibility( View.VISIBLE );
        
        // Show "Buy" button
        buyButton.setVisibility( View.VISIBLE );
      }
      // When purchasing begins, the status change has disabled the buy button, so it stays visible
      // but cannot be pressed. A status that matches no case leaves every action button hidden
      // after the reset.
      break;
    }

    // Save current status
    previousStatus = product.getStatus();
  }

  /**
   * On detached from window
   */
  @Override
  protected void onDetachedFromWindow()
  {
    // Stop any loading or playing content
    productSummary.stopLoading();
    // Replacing the page with about:blank, and then dropping the clients, means the summary
    // content no longer runs before the WebView is destroyed.
    productSummary.loadUrl( "about:blank" );
    productSummary.reload();
    productSummary.setWebChromeClient( null );
    productSummary.setWebViewClient( null );
    
    // Remove from layout
    removeView( productSummary );
    
    // Clear it away
    productSummary.removeAllViews();
    productSummary.clearHistory();
    productSummary.onPause();
    productSummary.destroy();
    // After this the WebView is gone, so this view must not be given a new product or reattached.
    productSummary = null;
    
    // Remove 'Play Video' from webview
    HomeViewActivity mainActivity = ( HomeViewActivity ) parentContext;
    // Clears the registration made in loadViewComponents.
    mainActivity.getPlayVideoHelper().setWebViewForVideoPlay( null, null, null );

    // Unregister product update receiver
    LocalBroadcastManager.getInstance( getContext() ).unregisterReceiver( productsUpdateReceiver );
    
    // The superclass call comes last, after the view's own cleanup.
    super.onDetachedFromWindow();
  }

  //endregion
  
  // --------------------------------------------------------------------------------
  // Inner classes
  // --------------------------------------------------------------------------------

  /**
   * Image Loading
   */
  private class ImageLoadingTask extends AsyncTask<Void, Integer, Void>
  {
    Bitmap bitmap;
    
    @Override
    protected Void doInBackground( Void... params )
    {
      // Runs off the UI thread and reads whatever product is set when it runs. publishProgress
      // hands the bitmap to onProgressUpdate on the UI thread. A null bitmap leaves the current
      // image in place.
      bitmap = product.getCoverBitmap();
      publishProgress( 1 );
      return null;
    }
    
    @Override
    protected void onProgressUpdate( Integer... values )
    {
      super.onProgressUpdate( values );
      if( bitmap != null )
      {
        coverImageView.setImageBitmap( bitmap );
      }
    }
  }

}
