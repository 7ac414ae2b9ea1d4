/*
 * Shows one product as a cover tile, with badges for special, subscribers-only and free issues,
 * plus a spinner and a progress bar for download state. setProduct binds a product: it stops the
 * previous cover download and image task, starts loading the new cover in the background, sets the
 * badges, refreshes the status and wires the click handlers. While attached, the view listens for
 * local product status broadcasts and refreshes only when a broadcast names its own product.
 * Tapping the cover opens an available product, or otherwise lays a ProductInfoView over the
 * activity's main container, so the context must be an Activity whose layout has that container.
 */
package com.lanrevel.magcast.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.constants.MCProductStatus;
import com.lanrevel.magcast.helpers.PlayWebViewVideoHelper;
import com.lanrevel.magcast.models.MCProduct;

public class IssueSmallView extends RelativeLayout {
    private ProgressBar activityIndicator;
    private ImageView coverImageView;
    private ImageView freeIssue;
    private ImageLoadingTask imageLoadingTask;
    private ImageView infoImageView;
    private ImageView privateIssue;
    protected MCProduct product;
    private boolean productInfoViewDisplayed;
    private ProgressBar progressView;
    private ImageView specialIssue;
    /**
     * Set only by the product constructor; with the other constructors it stays null.
     */
    private Context parentContext;

    public IssueSmallView(Context context) {
        super(context);
        loadLayout();
    }

    public IssueSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadLayout();
    }

    public IssueSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadLayout();
    }

    /**
     * The only constructor that binds a product at once; with the others, product stays null until
     * setProduct is called.
     */
    public IssueSmallView(MCProduct product, Context context) {
        super(context);
        parentContext = context;
        loadLayout();
        setProduct(product);
    }

    public Context getParentContext() {
        return parentContext;
    }

    @Override
    protected void finalize() {
        Log.d("fin", "dd");
    }

    /**
     * Registered on attach and removed on detach, so only tiles on screen react to status changes.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.productsUpdateReceiver,
                new IntentFilter(MCProduct.PRODUCT_STATUS_DID_UPDATE));
    }

    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.productsUpdateReceiver);
        super.onDetachedFromWindow();
    }

    protected void loadLayout() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.issue_small_view, this);
        loadViewComponents();
    }

    protected void loadViewComponents() {
        this.activityIndicator = (ProgressBar) findViewById(R.id.activityIndicator);
        this.coverImageView = (ImageView) findViewById(R.id.coverImageView);
        this.freeIssue = (ImageView) findViewById(R.id.freeIssue);
        this.infoImageView = (ImageView) findViewById(R.id.infomag);
        this.specialIssue = (ImageView) findViewById(R.id.specialIssue);
        this.progressView = (ProgressBar) findViewById(R.id.progressView);
        this.privateIssue = (ImageView) findViewById(R.id.privateIssue);
        this.activityIndicator.setVisibility(View.INVISIBLE);
        this.progressView.setVisibility(View.INVISIBLE);
        // A maximum of 100 makes the progress value a percentage.
        this.progressView.setMax(100);
    }

    BroadcastReceiver productsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receivedProductId = intent.getStringExtra("productId");
            // Compares the broadcast's productId extra with the bound product, so each tile
            // ignores updates about other products.
            if (product != null && receivedProductId.equals(product.getProductId())) {
                productStatusUpdated();
            }
        }
    };

    public MCProduct getProduct() {
        return this.product;
    }

    public void setProduct(MCProduct product) {
        this.productInfoViewDisplayed = false;
        if (this.product != null) {
            // Stops the old product's cover download before the tile switches to the new product.
            this.product.cancelCoverDownload();
        }
        this.product = product;
        if (this.imageLoadingTask != null) {
            // The old task is cancelled and the image cleared so a late cover from the previous
            // product does not appear. The new task runs on the thread pool, so many tiles can
            // load their covers in parallel.
            this.imageLoadingTask.cancel(true);
        }
        this.coverImageView.setImageBitmap(null);
        this.imageLoadingTask = new ImageLoadingTask();
        this.imageLoadingTask.executeOnExecutor(ImageLoadingTask.THREAD_POOL_EXECUTOR);
        if (this.product.isSpecial()) {
            this.specialIssue.setVisibility(View.VISIBLE);
        } else {
            this.specialIssue.setVisibility(View.INVISIBLE);
        }
        if (this.product.isSubscribersOnly()) {
            privateIssue.setVisibility(View.VISIBLE);
        } else {
            privateIssue.setVisibility(View.INVISIBLE);
        }
        if (this.product.isFree()) {
            freeIssue.setVisibility(View.VISIBLE);
        } else {
            freeIssue.setVisibility(View.INVISIBLE);
        }
        productStatusUpdated();
        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a product with the available status opens directly, which needs the context
                // to be an Activity; any other status shows the info overlay.
                if (product.getStatus() == MCProductStatus.MCProductStatusAvailable) {
                    product.view((Activity) getContext());
                } else {
                    displayProductInfo();
                }
            }
        });
        this.infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayProductInfo();
            }
        });
    }

    private void displayProductInfo() {
        // The flag stops a second overlay from being stacked while one is already open; closing
        // the overlay clears it.
        if (!productInfoViewDisplayed) {
            productInfoViewDisplayed = true;
            final ProductInfoView productInfo = new ProductInfoView(getContext());
            final RelativeLayout contentLayout = (RelativeLayout) ((Activity) getContext()).findViewById(R.id.mainContainer);
            contentLayout.addView(productInfo);
            productInfo.setProduct(product);
            // Disables everything in the container except the overlay; the close handler removes
            // the overlay and turns everything back on.
            PlayWebViewVideoHelper.enableDisableViewGroup(contentLayout, false, productInfo);
            productInfo.setOnCloseButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentLayout.removeView(productInfo);
                    PlayWebViewVideoHelper.enableDisableViewGroup(contentLayout, true, null);
                    productInfoViewDisplayed = false;
                }
            });
        }
    }

    /**
     * Reads the product field when it runs, loads its cover bitmap off the UI thread and hands it
     * to the cover view when it finishes.
     */
    private class ImageLoadingTask extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap;

        protected Void doInBackground(Void... params) {
            this.bitmap = product.getCoverBitmap();
            if (this.bitmap != null) {
                // prepareToDraw is called on the background thread so the first draw on the UI
                // thread has less work to do.
                this.bitmap.prepareToDraw();
            }
            if (isCancelled()) {
                this.bitmap = null;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cancellation is checked again on the UI thread, since the task may have been
            // cancelled after the background work finished.
            if (this.bitmap != null && !isCancelled()) {
                coverImageView.setImageBitmap(this.bitmap);
            }
            this.bitmap = null;
        }
    }

    public void productStatusUpdated() {
        this.progressView.setVisibility(View.INVISIBLE);
        // Needs a bound product: it is called from setProduct and from the receiver, which checks
        // for a bound product first.
        switch (this.product.getStatus()) {
            case MCProductStatus.MCProductStatusNotAvailable:
                this.activityIndicator.setVisibility(View.INVISIBLE);
                return;
            case MCProductStatus.MCProductStatusDownloading:
                if (this.activityIndicator.getVisibility() != View.VISIBLE) {
                    this.activityIndicator.setVisibility(View.VISIBLE);
                }
                this.progressView.setVisibility(View.VISIBLE);
                // Progress is skipped while either value is zero, which avoids dividing by a file
                // size of zero.
                if (this.product.getDownloaded() != 0 && this.product.getFileSize() != 0) {
                    // Multiplying before dividing keeps the precision: max 100, 2,500,000 bytes
                    // downloaded and a size of 10,000,000 give 250,000,000 / 10,000,000 = 25.
                    int progress = (int) (this.progressView.getMax() * this.product.getDownloaded() / this.product.getFileSize());
                    this.progressView.setProgress(progress);
                }
                String progressLabelText = "%.2fMB/%.2fMB";
                String.format(progressLabelText, this.product.getDownloaded() / 1.0E6f,
                        this.product.getFileSize() / 1.0E6f);
                return;
            case MCProductStatus.MCProductStatusAvailable:
                this.activityIndicator.setVisibility(View.INVISIBLE);
                return;
            case MCProductStatus.MCProductStatusPurchased:
                this.activityIndicator.setVisibility(View.INVISIBLE);
                return;
            case MCProductStatus.MCProductStatusPurchasing:
                // While purchasing, the spinner ends up visible and the progress bar, hidden at
                // the top of this method, stays hidden.
                this.activityIndicator.setVisibility(View.INVISIBLE);
                this.activityIndicator.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
