/*
 * A full-screen exit dialog view that loads one native ad and shows it next to cancel, exit and
 * "more" buttons. LoadNativeAd builds an AdLoader. When an ad arrives, UnifiedAdLoadedListener
 * stores it and populateNativeUnifiedAdView binds it to the inflated views, sets adLoaded,
 * notifies the listener and starts a timer that later clears adLoaded. ShowInterstitial and
 * CloseInterstitial toggle visibility and the showed flag, and closing also posts true to
 * isClosed. The listener must be set before a load finishes and isClosed before any close, because
 * the callbacks call both directly.
 */
package com.ellevan.game.exitdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ellevan.game.R;

public class AdMobNativeExitDialog extends RelativeLayout {

    Context context;
    private Activity activity;
    AdLoader.Builder builder;
    AdLoader adLoader;
    private String nativeAdID;
    private UnifiedNativeAd nativeUnifiedAd;
    private UnifiedNativeAdView native_unified_ad_wrap;
    AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;
    TextView ad_headline, ad_body, ad_call_to_action;
    ImageView ad_icon;
    MediaView mediaView;
    View ad_content_wrap, dialog_x;
    /**
     * True from ShowInterstitial until CloseInterstitial, and read by the helper's isShowed.
     */
    boolean showed = false;
    /**
     * Set only when an ad has been bound to the views, and cleared by the invalidation timer.
     * LoadNativeAd and destroyAds leave it unchanged.
     */
    boolean adLoaded = false;
    private View main_view_wrapper;

    public static long interstitialBlockTime = 2000;

    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation;
    /**
     * 59 * 60 * 1000 = 3,540,000 ms, so a bound ad counts as loaded for 59 minutes unless it is
     * shown or reloaded first.
     */
    long timeForAdmobInvalidation = 59 * 60 * 1000;

    /**
     * Assigned from outside, by the helper. CloseInterstitial calls setValue on it, which LiveData
     * allows only on the main thread.
     */
    public MutableLiveData<Boolean> isClosed;

    public AdMobNativeExitDialog(Context context) {
        super(context);
        this.context = context;
        // The runnable is created before init so the invalidation handler always has a target. The
        // other two constructors repeat the same two steps.
        runnableForAdmobInvalidation = new InvalidationRunnable();
        init();
    }

    public AdMobNativeExitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        runnableForAdmobInvalidation = new InvalidationRunnable();
        init();
    }

    public AdMobNativeExitDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        runnableForAdmobInvalidation = new InvalidationRunnable();
        init();
    }

    private void StopInvalidationHandler() {
        handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
    }

    private void StartInvalidationHandler() {
        // Removing any pending run before posting keeps at most one countdown queued. A new bound
        // ad restarts the countdown instead of adding a second timer.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface){
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    public void LoadNativeAd(Activity activity, String nativeAdID) {
        // The previous ad is released before any check, so a call with a null activity still drops
        // the old ad and then does nothing else.
        destroyAds();
        if (activity != null) {
            this.activity = activity;
            this.nativeAdID = nativeAdID;
            builder = new AdLoader.Builder(activity, nativeAdID);
            builder.forUnifiedNativeAd(new UnifiedAdLoadedListener());
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(
                    new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build()).build());
            // The same listener instance receives failure, open and close events for this loader.
            adLoader = builder.withAdListener(new AdLoadListener()).build();
            adLoader.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(false).setIsDesignedForFamilies(false).build());
            // The countdown is cancelled while the new request is pending. It restarts only once
            // the new ad is bound.
            StopInvalidationHandler();
        }
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children here, which is why later
        // lookups can call findViewById on the dialog itself.
        View view = inflate(context, R.layout.admob_native_exit_dialog, this);

        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);
        // The wrapper swallows every touch so taps on the dialog never reach the screen beneath
        // it.
        main_view_wrapper.setOnTouchListener(new TouchBlocker());

        native_unified_ad_wrap = view.findViewById(R.id.native_unified_ad_wrap);

        ad_headline = view.findViewById(R.id.ad_headline);
        // Selecting a TextView is what lets marquee ellipsizing scroll its text, if the layout
        // enables it.
        ad_headline.setSelected(true);
        ad_body = view.findViewById(R.id.ad_body);
        ad_body.setSelected(true);
        ad_call_to_action = view.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);
        ad_icon = view.findViewById(R.id.ad_icon);
        mediaView = view.findViewById(R.id.media_view);


        ad_content_wrap = findViewById(R.id.ad_content_wrap);
        dialog_x = findViewById(R.id.tap_to_continue_label);
        dialog_x.setOnClickListener(new DialogCloseClickListener());
        // The dialog starts hidden and appears only through ShowInterstitial.
        this.setVisibility(GONE);

        Button cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseInterstitial();
            }
        });

        Button exitButton = findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity stored by the last LoadNativeAd call with a non-null activity.
                // Before that, the button does nothing.
                if (activity != null)
                    activity.finish();
            }
        });

        Button moreButton = findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://developer?id=SampleDev";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch ( Exception e ) {
                    // Fall back to the web store when the market link can't be opened
                    String url2 = "https://play.google.com/store/search?q=pub:SampleDev";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                    activity.startActivity(intent);
                }
                // Runs after either launch attempt succeeds, so the dialog hides while the store
                // page opens.
                CloseInterstitial();
            }
        });

        ConstraintLayout mainLayout = findViewById(R.id.native_exit_background);
        // These colors are set in code, so they replace whatever the layout declares.
        mainLayout.setBackgroundColor(Color.parseColor("#0E1B11"));
        CardView cardLayout = findViewById(R.id.native_exit_card_background);
        cardLayout.setCardBackgroundColor(Color.parseColor("#ffffff"));

        TextView exitTitle = findViewById(R.id.exit_title);
        exitTitle.setTextColor(Color.parseColor("#0E1B11"));
        cancelButton.setTextColor(Color.parseColor("#ffffff"));
        exitButton.setTextColor(Color.parseColor("#ffffff"));
        moreButton.setTextColor(Color.parseColor("#ffffff"));


        Log.e("interstitialTest123", "onInterstitialClosed: ");
    }

    /**
     * The host should call this when it is torn down, so no delayed runnable fires on a dead view
     * and the ad's resources are released.
     */
    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }

    /**
     * Nulling the field after destroy prevents a second destroy on the same ad when this runs
     * again.
     */
    private void destroyAds() {
        if (nativeUnifiedAd != null) {
            nativeUnifiedAd.destroy();
            nativeUnifiedAd = null;
        }
    }

    // Marks the loaded ad as stale once the invalidation timeout has passed
    class InvalidationRunnable implements Runnable {

        @Override
        public void run() {
            // Only the flag is cleared and the ad stays bound, so isNativeAdLoaded returns false
            // and the helper requests a fresh ad on its next show attempt.
            adLoaded = false;
        }
    }

    // Consumes all touches so they don't reach the views underneath the dialog
    class TouchBlocker implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    }

    /**
     * Defers to the default video callbacks and adds no behavior of its own.
     */
    class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
        public VideoLifecycleListener() {
        }

        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
    }

    class UnifiedAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            // The newly delivered ad replaces the field before binding, and every later bind and
            // destroy works on it.
            nativeUnifiedAd = unifiedNativeAd;
            populateNativeUnifiedAdView();
        }
    }

    private void populateNativeUnifiedAdView() {
        VideoController vc = nativeUnifiedAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoLifecycleListener());
        // Registering each asset view lets the SDK attribute clicks and impressions on it.
        // setNativeAd is called last, after all views are assigned.
        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setIconView(ad_icon);
        native_unified_ad_wrap.setMediaView(mediaView);
        ad_headline.setText(nativeUnifiedAd.getHeadline());
        ad_body.setText(nativeUnifiedAd.getBody());
        ad_call_to_action.setText(nativeUnifiedAd.getCallToAction());
        NativeAd.Image icon = nativeUnifiedAd.getIcon();

        // Ads may arrive without an icon. The icon view is then hidden so a stale image from an
        // earlier ad is not left showing.
        if ( icon != null ) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(VISIBLE);
        } else {
            ad_icon.setVisibility(GONE);
        }
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);
        // Order here: mark ready, notify the listener so the helper clears isLoading, then start
        // the staleness countdown.
        adLoaded = true;
        adMobNativeFullScreenInterface.onInterstitialLoaded();
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded(){
        return adLoaded;
    }

    class AdLoadListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int i) {
            // The int is the SDK's load error code. The listener is told so the helper can clear
            // isLoading.
            Log.e("!!!!", "onAdFailedToLoad: "+i );
            adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // When the SDK reports the ad closed, the whole dialog closes with it.
            CloseInterstitial();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            adMobNativeFullScreenInterface.OnNativeOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    class DialogCloseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            CloseInterstitial();
        }
    }

    /**
     * Stops the countdown, hides the close label and the dialog, resets showed and posts true to
     * isClosed. adLoaded is kept, so the same ad can be shown again until the timer clears it.
     */
    public void CloseInterstitial() {
        StopInvalidationHandler();
        dialog_x.setVisibility(GONE);
        adMobNativeFullScreenInterface.onInterstitialShown();
        this.setVisibility(GONE);
        showed = false;
        isClosed.setValue(true);
    }

    public void ShowInterstitial() {
        // Cancelling the countdown here keeps an ad from being marked stale while it is on screen.
        StopInvalidationHandler();
        dialog_x.setVisibility(VISIBLE);
        adMobNativeFullScreenInterface.onInterstitialShown();
        this.setVisibility(VISIBLE);
        showed = true;
    }

    public boolean isVisible() {
        return (this.getVisibility() == VISIBLE);
    }

    public interface AdMobNativeFullScreenInterface {

        public void onInterstitialLoaded();

        public void onInterstitialFailedToLoad();

        public void onInterstitialShown();

        public void onInterstitialClosed();

        public void OnNativeOpened();
    }
}
