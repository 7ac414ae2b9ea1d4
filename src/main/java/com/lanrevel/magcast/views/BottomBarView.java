/*
 * Builds the bar at the bottom of a screen, with home, resources, opt-in and settings buttons and
 * a settings panel that folds open and shut. The panel shows the magazine title, teaser, app
 * version and device token, all read from the shared publisher's magazine. updateSettingsContent
 * fills these at construction and again whenever a local broadcast of the publisher update action
 * arrives. The receiver is registered in loadView and removed when the view is detached.
 * setParentActivity must be called before the home, opt-in or resources buttons are tapped,
 * because their handlers use the stored activity, and it also chooses which buttons stay visible.
 */
package com.lanrevel.magcast.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytania.ieibdifidchjg.R;
import com.lanrevel.magcast.activities.HomeViewActivity;
import com.lanrevel.magcast.activities.ResourcesActivity;
import com.lanrevel.magcast.activities.WebViewActivity;
import com.lanrevel.magcast.helpers.MCPublisher;
import com.lanrevel.magcast.models.MCMagazine;

public class BottomBarView extends LinearLayout {
    private TextView deviceTokenTextView;
    private Button homeButton;
    private TextView magazineTitleTextView;
    private TextView needHelpTextView;
    private Button optinUrlButton;
    private Activity parentActivity;
    private TextView poweredByTextView;
    private Button resourcesButton;
    private Button settingsButton;
    private RelativeLayout settingsView;
    private TextView summaryTextView;
    private TextView versionTextView;
    /**
     * Refreshes the settings text each time the publisher broadcasts an update, so data that
     * arrives after construction still reaches the panel.
     */
    private BroadcastReceiver publisherUpdatedSuccessFullyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSettingsContent();
        }
    };

    /**
     * Each constructor ends in loadView, so every way of creating the bar inflates the same layout
     * and wires the same listeners.
     */
    public BottomBarView(Context context) {
        super(context);
        loadView();
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadView();
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadView();
    }

    /**
     * Inflates the layout into this view, caches its children, sets up every click handler and
     * registers for publisher updates. The children must be looked up before updateSettingsContent
     * runs, because that method writes into them.
     */
    private void loadView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_bar_view, this);
        this.deviceTokenTextView = (TextView) findViewById(R.id.deviceTokenTextView);
        this.homeButton = (Button) findViewById(R.id.homeButton);
        this.magazineTitleTextView = (TextView) findViewById(R.id.magazineTitleTextView);
        this.needHelpTextView = (TextView) findViewById(R.id.needHelpTextView);
        this.optinUrlButton = (Button) findViewById(R.id.optinButton);
        this.poweredByTextView = (TextView) findViewById(R.id.poweredByTextView);
        this.resourcesButton = (Button) findViewById(R.id.resourcesButton);
        this.settingsButton = (Button) findViewById(R.id.settingsButton);
        this.settingsView = (RelativeLayout) findViewById(R.id.settingsView);
        this.summaryTextView = (TextView) findViewById(R.id.summaryTextView);
        this.versionTextView = (TextView) findViewById(R.id.versionTextView);
        // Settings panel starts collapsed
        if (settingsView.getLayoutParams() != null) {
            // A height of zero hides the panel until the settings button opens it. When the
            // inflated panel has no layout params, it keeps the size the layout gives it.
            settingsView.getLayoutParams().height = 0;
        }
        // Lets a teaser longer than the view scroll inside the TextView instead of being cut off.
        summaryTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateSettingsContent();
        needHelpTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens a chooser of email apps, addressed to the magazine's support address, with
                // the app version and device token in the body so support can tell which install
                // wrote in.
                MCPublisher publisher = MCPublisher.sharedPublisher(getContext());
                MCMagazine magazine = publisher.getMagazine();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{magazine.getSupportEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                try {
                    Context ctx = getContext();
                    PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    // When the package lookup fails, the stack trace is printed and the email goes
                    // out with no body text.
                    intent.putExtra(Intent.EXTRA_TEXT, "Version: " + pInfo.versionName + "\nDevice token: " + publisher.getDeviceToken());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // With no app able to handle the send intent, a toast is shown instead of
                    // letting the exception end the click handler.
                    getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "There are no email clients installed.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        poweredByTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = "http://www.magcasting.co";
                MCPublisher publisher = MCPublisher.sharedPublisher(getContext());
                MCMagazine magazine = publisher.getMagazine();
                String affiliateId = magazine.getAffiliateId();
                // The affiliate query is added only for a non-null, non-empty id: an id of "42"
                // gives the base address followed by "/partnerid.php?ref=42".
                if (affiliateId != null && affiliateId.length() > 0) {
                    url = url + "/partnerid.php?ref=" + affiliateId;
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(i);
            }
        });
        // Swallow touches so they don't reach the views behind the settings panel
        settingsView.setOnTouchListener(new OnTouchListener() {
            // Returning true consumes every touch on the panel, so taps on its empty areas do
            // nothing.
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishing the parent returns the user to the activity under it on the back
                // stack.
                parentActivity.finish();
            }
        });
        optinUrlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MCPublisher publisher = MCPublisher.sharedPublisher(getContext());
                MCMagazine magazine = publisher.getMagazine();
                // The opt-in page is passed as raw HTML, with extras asking the web view to hide
                // its top bar and scale to the default page width.
                Intent webViewIntent = new Intent(parentActivity, WebViewActivity.class);
                webViewIntent.putExtra("htmlContent", magazine.getOptinPage());
                webViewIntent.putExtra("displayTopBar", false);
                webViewIntent.putExtra("scaleToDefaultPageWidth", true);
                parentActivity.startActivity(webViewIntent);
            }
        });
        resourcesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent resourcesIntent = new Intent(parentActivity, ResourcesActivity.class);
                parentActivity.startActivity(resourcesIntent);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            // Belongs to this listener alone and starts false, matching the panel's collapsed
            // height set above.
            private boolean settingsDisplayed;

            public void onClick(View v) {
                if (!this.settingsDisplayed) {
                    // Opening has no animation: new params with WRAP_CONTENT height let the panel
                    // take its natural size at the next layout.
                    settingsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                } else {
                    // Animate the panel height back down to zero
                    ValueAnimator anim = ValueAnimator.ofInt(settingsView.getMeasuredHeight(), 0);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            ViewGroup.LayoutParams layoutParams = settingsView.getLayoutParams();
                            // Each frame writes the animated value into the height and sets the
                            // params again, so the panel is laid out anew at every step.
                            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                            settingsView.setLayoutParams(layoutParams);
                        }
                    });
                    anim.start();
                }
                // The flag flips as soon as the click is handled, even while the closing animation
                // is still running.
                this.settingsDisplayed = !this.settingsDisplayed;
            }
        });
        MCPublisher publisher = MCPublisher.sharedPublisher(getContext());
        // The receiver is registered first, and the publisher is then given the same local
        // broadcast manager so that its update broadcasts reach this receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.publisherUpdatedSuccessFullyReceiver,
                new IntentFilter(MCPublisher.PUBLISHER_DID_UPDATE));
        publisher.setBroadCastManager(LocalBroadcastManager.getInstance(getContext()));
    }

    protected void onDetachedFromWindow() {
        // Matches the registration in loadView, so the receiver does not keep this view alive
        // after it leaves the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.publisherUpdatedSuccessFullyReceiver);
        super.onDetachedFromWindow();
    }

    private void updateSettingsContent() {
        MCPublisher publisher = MCPublisher.sharedPublisher(getContext());
        MCMagazine magazine = publisher.getMagazine();
        // With no magazine loaded yet, the panel is left as it is until a later update broadcast
        // calls this method again.
        if (magazine != null) {
            this.deviceTokenTextView.setText(publisher.getDeviceToken());
            this.magazineTitleTextView.setText(magazine.getName());
            this.summaryTextView.setText(magazine.getTeaser());
            try {
                Context ctx = getContext();
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                this.versionTextView.setText("v" + pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // These branches only hide buttons; neither of them makes a button visible again.
            if (!magazine.isDoOptinPage()) {
                this.optinUrlButton.setVisibility(View.INVISIBLE);
            }
            if (publisher.numberOfResources() == 0) {
                this.resourcesButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // On the home activity only the home button is hidden, and the opt-in and resources
        // buttons follow the magazine rules in updateSettingsContent. On any other activity both
        // of those are hidden.
        if (parentActivity instanceof HomeViewActivity) {
            this.homeButton.setVisibility(View.INVISIBLE);
            return;
        }
        this.optinUrlButton.setVisibility(View.INVISIBLE);
        this.resourcesButton.setVisibility(View.INVISIBLE);
    }
}
