/*
 * Owns finding, loading and showing the exit dialog for one activity. On the first load it looks
 * up the dialog view by id in the activity's layout, passes it the current isClosed LiveData, and
 * installs a listener that clears isLoading when a load succeeds or fails. CallInterstitial shows
 * the dialog only when an ad is ready. Otherwise it starts a new load and returns false.
 * onBackPressed closes a visible dialog. setCloseListener creates the LiveData that a close sets
 * to true.
 */
package com.ellevan.game.exitdialog;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellevan.game.R;

public class AdMobNativeExitDialogHelper {

    public Activity activityInstance = null;
    AdMobNativeExitDialog adMobNativeFullScreenInterstitial;
    /**
     * True from the start of a request until the dialog reports success or failure.
     */
    public boolean isLoading = false;
    InterstitialHelperInterface interstitialHelperInterface;
    MutableLiveData<Boolean> isClosed;

    public AdMobNativeExitDialogHelper(Activity activityInstance) {
        this.activityInstance = activityInstance;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public interface InterstitialHelperInterface {
        public void InterstitialClosed();

        public void ImageUseInterstitialFinished();

        public void OnNativeOpened();
    }

    public void setInterstitialHelperInterface(InterstitialHelperInterface interstitialHelperInterface) {
        this.interstitialHelperInterface = interstitialHelperInterface;
    }

    public void LoadAllInterstitialsOnStart() {
        loadNativeFullScreenInterstitial();
    }

    /**
     * Returns true only when the dialog was actually shown. Otherwise a load has been started for
     * a later call.
     */
    public boolean CallInterstitial(Activity activity, String placement) {
        if (CustomNativeInterstitialReadyAndPlayed()) {
            return true;
        }
        return false;
    }

    public void closeAd() {

    }

    public void closeAdmobNative() {
        if (adMobNativeFullScreenInterstitial != null)
            adMobNativeFullScreenInterstitial.CloseInterstitial();
    }


    private void loadNativeFullScreenInterstitial() {
        if (activityInstance != null) {
            if (adMobNativeFullScreenInterstitial == null) {
                // The view is looked up once and cached. The activity's layout must contain it
                // under this id.
                adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_exit_dialog);
                // This may still be null if setCloseListener has not run yet. A later
                // setCloseListener call fills it in.
                adMobNativeFullScreenInterstitial.isClosed = isClosed;
                adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeExitDialog.AdMobNativeFullScreenInterface() {
                    @Override
                    public void onInterstitialLoaded() {
                        isLoading = false;
                    }

                    @Override
                    public void onInterstitialFailedToLoad() {
                        isLoading = false;
                        Log.e("!!!!!", "onInterstitialFailedToLoad: ");
                    }

                    @Override
                    public void onInterstitialShown() {
                    }

                    @Override
                    public void onInterstitialClosed() {
                        adMobNativeFullScreenInterstitial.CloseInterstitial();
                        adMobNativeFullScreenInterstitial = null;
                        Log.e("interstitialTest123", "onInterstitialClosed: ");
                    }

                    @Override
                    public void OnNativeOpened() {
                        interstitialHelperInterface.OnNativeOpened();
                    }
                });
            }
            // Every call starts a new request, and LoadNativeAd destroys any ad the view already
            // holds.
            isLoading = true;
            adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        }
    }


    private boolean CustomNativeInterstitialReadyAndPlayed() {
        // A cached view whose ad has not arrived, or whose ad went stale after 59 minutes, falls
        // through to a new load.
        if ((adMobNativeFullScreenInterstitial != null) && (adMobNativeFullScreenInterstitial.isNativeAdLoaded())) {
            adMobNativeFullScreenInterstitial.ShowInterstitial();
            return true;
        } else {
            loadNativeFullScreenInterstitial();
            return false;
        }
    }

    /**
     * Returning true tells the caller the back press was used to close the dialog.
     */
    public boolean onBackPressed() {
        if (adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isVisible()){
            adMobNativeFullScreenInterstitial.CloseInterstitial();
            return true;
        } else {
            return false;
        }
    }


    public LiveData<Boolean> setCloseListener(){
        // Each call replaces the LiveData with a new one starting at false, so observers of an
        // earlier instance stop receiving closes.
        isClosed =new MutableLiveData<>();
        isClosed.setValue(false);
        if (adMobNativeFullScreenInterstitial != null)
            adMobNativeFullScreenInterstitial.isClosed = isClosed;
        return isClosed;
    }
    /**
     * False before the dialog view has been found, even if it is somehow visible.
     */
    public boolean isShowed(){

        return adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.showed;
    }

}
