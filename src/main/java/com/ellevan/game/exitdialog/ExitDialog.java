/*
 * Builds the app's exit prompt around four ads: a Facebook native ad shown in a container of the
 * activity's own layout, an AdMob native ad handled by AdMobNativeExitDialogHelper, and a Facebook
 * banner and an AdMob banner, each placed in a dialog built from custom_exit_dialog. The
 * constructor starts every load, and the load listeners set flags in loadedAds as ads become
 * ready. showExitDialog toggles the prompt. One call starts a fallback chain of Facebook native,
 * AdMob native, Facebook banner and AdMob banner, which loops back while ads are missing, and the
 * next call closes whatever is shown. showedExit is the shared open or closed state, and it is
 * cleared by dismiss listeners, cancel buttons and the helper's close LiveData.
 */
package com.ellevan.game.exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ellevan.game.R;

import java.util.ArrayList;
import java.util.List;

public class ExitDialog {


    /**
     * Static, so creating a new ExitDialog replaces the banner view that every instance sees
     * through this field.
     */
    public static AdView admobAdView;
    public static NativeAd FB_nativeAd;

    private com.facebook.ads.AdView fbAdView;
    /**
     * Root of the inflated Facebook native layout, rebuilt on each inflateAd call; its buttons and
     * colours are looked up from it.
     */
    private ConstraintLayout FBN_adView;
    /**
     * Taken from the activity's layout by id, so it stays null until inflateAd first runs;
     * closeFBNative hides it rather than removing it.
     */
    private NativeAdLayout nativeAdLayout;
    private boolean admobNativeShowed = false;

    Dialog fbBanerDialog;
    Dialog admobBanerDialog;
    Activity mActivity;
    AdMobNativeExitDialogHelper adMobNativeExitDialogHelper;
    /**
     * Load flags by ad: index 1 is the AdMob banner, 2 the Facebook native ad and 3 the Facebook
     * banner. Each becomes true only in its load listener, and index 2 is cleared whenever a new
     * native ad is requested.
     */
    boolean[] loadedAds;
    /**
     * Emits from the AdMob native helper; a true value marks the exit prompt as closed.
     */
    LiveData<Boolean> isClosedAdmobNative;
    /**
     * Counts fallback steps taken. It is reset to 0 only in the showing branch of
     * showAdmobExitBanner, so a count left by a chain that ended at an earlier ad carries into the
     * next chain.
     */
    int notShowed = 0;
    boolean fbNativeFlag = false;
    /**
     * True while the exit prompt counts as open: showExitDialog sets it before the chain starts,
     * and the closing paths clear it so that the next showExitDialog call opens the prompt again.
     */
    private boolean showedExit = false;
    int firstAd = -1;

    /**
     * The activity must also be a LifecycleOwner, because it is cast for observing below, and its
     * layout must hold fb_native_ad_container and ad_choices_container for inflateAd.
     */
    public ExitDialog(Activity activity) {
        mActivity = activity;
        loadedAds = new boolean[4];
        for (int i = 0; i < loadedAds.length; i++) {
            loadedAds[i] = false;
        }

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH"); // testing
        loadFbAd();
        loadNativeAdmob();
        loadAdmobBanner();

        // Must come after loadNativeAdmob, which creates the helper; run earlier, this call would
        // throw a NullPointerException.
        isClosedAdmobNative = adMobNativeExitDialogHelper.setCloseListener();
        isClosedAdmobNative.observe((LifecycleOwner) mActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.e("ListenerTest", "onChanged: " + aBoolean);
                // The null check guards unboxing, and only a true emission resets the state, so
                // the prompt reopens rather than closes on the next showExitDialog call.
                if (aBoolean != null && aBoolean) {

                    showedExit = false;

                }
            }
        });
    }


    /**
     * Requests a fresh Facebook native ad into the static FB_nativeAd, replacing any earlier one.
     * The ready flag is cleared first and raised in onMediaDownloaded rather than onAdLoaded, so
     * showFbNativeExitDialog waits until the media has downloaded. A load error leaves the flag
     * false, and the chain then passes on to the other ads.
     */
    private void loadFbNative() {
        loadedAds[2] = false;
        FB_nativeAd = new NativeAd(mActivity, "");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("FbExitTest123", "Native ad finished downloading all assets.");
                loadedAds[2] = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FbExitTest123", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("FbExitTest123", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("FbExitTest123", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("FbExitTest123", "Native ad impression logged!");
            }
        };

        // Request an ad
        FB_nativeAd.loadAd(
                FB_nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * First step of the fallback chain. When the flag is set and the SDK also reports the ad
     * loaded, inflateAd is posted to the UI thread because it works on views. When the flag is
     * clear, the counter advances and the AdMob native ad is tried.
     */
    public void showFbNativeExitDialog() {


        if (loadedAds[2]) {
            if (FB_nativeAd.isAdLoaded()) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inflateAd(FB_nativeAd);
                        Log.e("!!!", "inflateAd 11" );
                        // closeFBNative sets the container to GONE and inflateAd leaves its
                        // visibility untouched, so it is made visible here on every show.
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        Log.e("!!!", "inflateAd 12" );
                    }
                });
            }
        } else {
            notShowed++;
            showNativeExitDialog();
        }
    }

    /**
     * Rebuilds the native ad UI from scratch. It unregisters the ad from any earlier views, clears
     * the old container, inflates fb_exit_dialog_layout into the activity's container, binds the
     * text, attaches the AdChoices view and registers the clickable views, then wires the cancel,
     * exit and more buttons.
     */
    private void inflateAd(NativeAd nativeAd) {
        fbNativeFlag = true;
        Log.e("!!!", "inflateAd" );
        // Unregistering first lets the same ad be registered again on the newly inflated views
        // below.
        nativeAd.unregisterView();

        if (nativeAdLayout != null) {
            nativeAdLayout.removeAllViews();
        }
        Log.e("!!!", "inflateAd 2" );
        // Add the Ad view into the ad container.
        nativeAdLayout = mActivity.findViewById(R.id.fb_native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflate the Ad view.
        FBN_adView = (ConstraintLayout) inflater.inflate(R.layout.fb_exit_dialog_layout, nativeAdLayout, false);
        nativeAdLayout.addView(FBN_adView);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = FBN_adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = FBN_adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = FBN_adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = FBN_adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = FBN_adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        LinearLayout adChoicesContainer = mActivity.findViewById(R.id.ad_choices_container);
        // Add the AdOptionsView
		AdOptionsView adOptionsView = new AdOptionsView(mActivity, nativeAd, nativeAdLayout);
		// Cleared before adding, so repeated inflations leave exactly one AdChoices view in the
		// container.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

        Log.e("!!!", "inflateAd 3" );
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                FBN_adView, nativeAdMedia,nativeAdIcon, clickableViews);
        Log.e("!!!", "inflateAd 4" );
        Button cancelNativeButton = FBN_adView.findViewById(R.id.cancel_btn);
        cancelNativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the prompt open, cancel closes every ad and clears the state. Otherwise it
                // discards this ad's views and requests a new ad, and the ready flag stays false
                // until that ad's media downloads.
                if (showedExit) {
                    closeExitDialog();
                    showedExit = false;
                } else {
                    nativeAdLayout.removeAllViews();
                    loadFbNative();
                }
            }
        });
        Button exitNativeButton = FBN_adView.findViewById(R.id.exit_btn);
        exitNativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        Button moreNativeButton = FBN_adView.findViewById(R.id.more_btn);
        moreNativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store app's market URI is tried first; if starting it throws, for example
                // because no app handles it, the web search page opens instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio"));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:SampleStudio"));
                    mActivity.startActivity(intent);
                }
                // Only the Facebook native container is hidden and showedExit stays set, so the
                // next showExitDialog call closes the prompt rather than reopening it.
                closeFBNative();
            }
        });

        // These colours, set in code, override whatever the layout defines for the background,
        // card, title and buttons.
        ConstraintLayout background = FBN_adView.findViewById(R.id.native_exit_background);
        background.setBackgroundColor(Color.parseColor("#0E1B11"));
        CardView card = FBN_adView.findViewById(R.id.native_exit_card_background);
        card.setCardBackgroundColor(Color.parseColor("#ffffff"));
        TextView textTitle = FBN_adView.findViewById(R.id.exit_title);
        textTitle.setTextColor(Color.parseColor("#0E1B11"));
        cancelNativeButton.setTextColor(Color.parseColor("#ffffff"));
        exitNativeButton.setTextColor(Color.parseColor("#ffffff"));
        moreNativeButton.setTextColor(Color.parseColor("#ffffff"));

    }

    /**
     * Third step: shows the Facebook banner in a dialog, or passes on to the AdMob banner when
     * loadedAds[3] is false. The dialog is rebuilt when none exists or when the banner has no
     * parent, which happens after a button handler has cleared the container. A dialog closed with
     * back keeps the banner attached and is reused as it is.
     */
    public void custom_fb_exit() {
        if (loadedAds[3]) {
            if (fbBanerDialog == null || fbAdView.getParent() == null) {
                fbBanerDialog = new Dialog(mActivity);
                fbBanerDialog.setContentView(R.layout.custom_exit_dialog);

                // A transparent window background means only the content of custom_exit_dialog is
                // drawn, not the default dialog frame.
                fbBanerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // Back can dismiss the dialog, but touches outside it cannot.
                fbBanerDialog.setCancelable(true);
                fbBanerDialog.setCanceledOnTouchOutside(false);

                final LinearLayout linear = fbBanerDialog.findViewById(R.id.top_lin);


                fbBanerDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fbBanerDialog.dismiss();
                        // Removing the banner leaves it without a parent, which both lets it be
                        // added to a new dialog and makes the next call rebuild this one.
                        linear.removeAllViews();
                        mActivity.finish();
                    }
                });
                fbBanerDialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio"));
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:SampleStudio"));
                            mActivity.startActivity(intent);
                        }
                        fbBanerDialog.dismiss();
                        linear.removeAllViews();
                    }
                });
                fbBanerDialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fbBanerDialog.dismiss();
                        linear.removeAllViews();
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 20);
                // addView throws IllegalStateException if the banner still has a parent; that is
                // logged, and the dialog then shows without it.
                try {
                    linear.removeAllViews();
                    linear.addView(fbAdView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any dismissal, whether by button or by back, marks the prompt closed.
                fbBanerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showedExit = false;

                    }
                });
            }
            fbBanerDialog.show();
        } else {
            notShowed++;
            showAdmobExitBanner();
        }
    }

    /**
     * Loads a RECTANGLE_HEIGHT_250 Facebook banner into fbAdView. Only a successful load sets
     * loadedAds[3], and errors are ignored, so the chain skips this ad.
     */
    private void loadFbBanner() {
        // The banner ad listener
        AdListener bannerAdListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FbExitTest123", "Native ad is loaded and ready to be displayed! banner");
                loadedAds[3] = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Create the ad view
        fbAdView = new com.facebook.ads.AdView(mActivity, "", AdSize.RECTANGLE_HEIGHT_250);

        // Request an ad
        fbAdView.loadAd(
                fbAdView.buildLoadAdConfig()
                        .withAdListener(bannerAdListener)
                        .build());
    }

    /**
     * Starts both Facebook loads; each reports readiness only through its listener's flag.
     */
    private void loadFbAd() {
        loadFbBanner();
        loadFbNative();
    }

    /**
     * Second step: when the helper's CallInterstitial returns true the chain ends with
     * admobNativeShowed recorded; otherwise the counter advances and the Facebook banner is tried.
     */
    public void showNativeExitDialog() {
        if (adMobNativeExitDialogHelper.CallInterstitial(mActivity, "not used")) {
            admobNativeShowed = true;
        } else {
            notShowed++;
            custom_fb_exit();
        }
    }

    /**
     * Creates the helper that the constructor's close listener depends on and asks it to load its
     * ads up front; the callbacks registered here do nothing.
     */
    private void loadNativeAdmob() {
        adMobNativeExitDialogHelper = new AdMobNativeExitDialogHelper(mActivity);
        adMobNativeExitDialogHelper.setInterstitialHelperInterface(new AdMobNativeExitDialogHelper.InterstitialHelperInterface() {
            @Override
            public void ImageUseInterstitialFinished() {
            }

            @Override
            public void InterstitialClosed() {

            }

            @Override
            public void OnNativeOpened() {

            }
        });
        //to load all interstitital on start
        adMobNativeExitDialogHelper.LoadAllInterstitialsOnStart();
    }


    /**
     * Builds the AdMob banner with a custom 220 by 220 size. Only onAdLoaded sets loadedAds[1], so
     * after a failed request the chain keeps looping until the counter passes 4.
     */
    private void loadAdmobBanner() {
        admobAdView = new AdView(mActivity);
        admobAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        admobAdView.setAdSize(new com.google.android.gms.ads.AdSize(220, 220));

        admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("bannerLoaded123", "onAdLoaded: ");
                loadedAds[1] = true;
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobAdView.loadAd(adRequest);
    }

    /**
     * Last step. While the banner is unloaded and notShowed is at most 4, it bumps the counter and
     * restarts the chain at the Facebook native ad. Traced with nothing loaded from 0, the first
     * pass raises the counter to 1, 2, 3 and then 4 here, and the second pass to 5, 6 and 7. At 7
     * the test fails, so the counter resets and this dialog shows even though the banner is
     * unloaded.
     */
    public void showAdmobExitBanner() {
        if (!loadedAds[1] && notShowed <= 4) {
            notShowed++;
            showFbNativeExitDialog();
        } else {
            notShowed = 0;
            // Reused or rebuilt by the same rule as the Facebook banner dialog: a rebuild happens
            // when there is no dialog or the banner has lost its parent.
            if (admobBanerDialog == null || admobAdView.getParent() == null) {

                admobBanerDialog = new Dialog(mActivity);
                admobBanerDialog.setContentView(R.layout.custom_exit_dialog);

                admobBanerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                admobBanerDialog.setCancelable(true);
                admobBanerDialog.setCanceledOnTouchOutside(false);

                final LinearLayout linear = admobBanerDialog.findViewById(R.id.top_lin);


                admobBanerDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        admobBanerDialog.dismiss();
                        linear.removeAllViews();
                        mActivity.finish();
                    }
                });
                admobBanerDialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio"));
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:SampleStudio"));
                            mActivity.startActivity(intent);
                        }
                        admobBanerDialog.dismiss();
                        linear.removeAllViews();
                    }
                });
                admobBanerDialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        admobBanerDialog.dismiss();
                        linear.removeAllViews();

                    }
                });
                // Full width here, unlike the wrap-content Facebook banner.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 20);
                try {
                    linear.removeAllViews();
                    linear.addView(admobAdView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                admobBanerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("dismissTest123", "onDismiss: ");
                        showedExit = false;

                    }
                });
            }
            admobBanerDialog.show();

        }
    }

    /**
     * Entry point that toggles the prompt. When showedExit is set, it closes every ad and clears
     * the flag; otherwise it sets the flag and starts the fallback chain at the Facebook native
     * ad.
     */
    public void showExitDialog() {
        Log.e("CloseTest1234", "closeExitDialog: 2" + showedExit + "admob: " + admobNativeShowed);

        if (showedExit) {
            closeExitDialog();
            showedExit = false;
        } else {
            showedExit = true;
            showFbNativeExitDialog();
        }
    }

    /**
     * Hides rather than removes the native view; showFbNativeExitDialog rebuilds it through
     * inflateAd on the next open.
     */
    public void closeFBNative() {
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }

    public void closeFBBaner() {
        if (fbBanerDialog != null) {
            fbBanerDialog.dismiss();
        }
    }

    public void closeAdmobNative() {
        adMobNativeExitDialogHelper.closeAdmobNative();

    }

    public void closeAdmobBaner() {
        if (admobBanerDialog != null) {
            admobBanerDialog.dismiss();
        }
    }

    /**
     * Closes all four ads whichever one is showing. The banner and Facebook native closes skip a
     * null dialog or container, and the helper always exists once the constructor has run.
     */
    public void closeExitDialog() {
        Log.e("CloseTest123", "closeExitDialog: ");
        closeAdmobBaner();
        closeAdmobNative();
        closeFBBaner();
        closeFBNative();
    }

}
