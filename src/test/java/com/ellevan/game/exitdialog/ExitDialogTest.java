/*
 * Tests the exit flow UnityPlayerActivity runs on back: which exit UI ExitDialog shows and what
 * each of its buttons does. The options are Facebook native, AdMob native, or a banner dialog
 * holding a Facebook or AdMob AdView. It also tests how the AdMob native view's loaded state
 * expires. back() and click() drain the main looper after acting, so posted ad work has run before
 * assertions. More is expected to open the store's developer page: SampleStudio for Facebook
 * native and both banners, SampleDev for AdMob native.
 */
package com.ellevan.game.exitdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import com.ellevan.game.R;
import com.ellevan.game.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    /**
     * Field initialisers run for each test instance, so every test starts from a new, fully set up
     * activity.
     */
    UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
    ExitDialog exitDialog = game.exitDialog;
    View fbNative = game.findViewById(R.id.fb_native_ad_container);
    AdMobNativeExitDialog admobNative = game.findViewById(R.id.native_exit_dialog);

    void back() {
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(View dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertStoreOpened(String developer) {
        assertEquals("market://developer?id=" + developer, shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstBackShowsFacebookNativeAndSecondCloses() {
        // The first back shows the Facebook native view and the second back hides it again.
        back();
        assertEquals(View.VISIBLE, fbNative.getVisibility());
        assertTrue(fbNative.findViewById(R.id.native_exit_background).isShown());

        back();
        assertEquals(View.GONE, fbNative.getVisibility());
    }

    @Test
    public void backBeforeAdsLoadEndsInAdmobBanner() {
        // Only create() is run, so setup stops short of resuming, and back is expected to fall
        // back to the AdMob banner dialog holding the static admobAdView.
        UnityPlayerActivity early = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
        early.onBackPressed();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertSame(early.exitDialog.admobBanerDialog, shown);
        assertTrue(shown.isShowing());
        assertSame(ExitDialog.admobAdView, ((LinearLayout) shown.findViewById(R.id.top_lin)).getChildAt(0));
    }

    @Test
    public void facebookNativeButtons() {
        back();
        click(fbNative, R.id.cancel_btn);
        assertEquals(View.GONE, fbNative.getVisibility());

        back();
        click(fbNative, R.id.more_btn);
        assertStoreOpened("SampleStudio");
        assertEquals(View.GONE, fbNative.getVisibility());

        // Shown directly rather than by back; Exit is then expected to finish the activity.
        exitDialog.showFbNativeExitDialog();
        click(fbNative, R.id.exit_btn);
        assertTrue(game.isFinishing());
    }

    @Test
    public void facebookNativeCancelWhileReloadingFallsBack() {
        // Cancel without a looper drain leaves the Facebook ad reloading, so the following back is
        // expected to pick the AdMob native view instead.
        exitDialog.showFbNativeExitDialog();
        fbNative.findViewById(R.id.cancel_btn).performClick();
        game.onBackPressed();
        assertTrue(admobNative.isVisible());
    }

    @Test
    public void admobNativeButtons() {
        // Cancel and More both hide the AdMob native view, More also opens SampleDev's page, and
        // Exit finishes the activity.
        exitDialog.showNativeExitDialog();
        assertTrue(admobNative.isVisible());
        click(admobNative, R.id.cancel_btn);
        assertFalse(admobNative.isVisible());

        exitDialog.showNativeExitDialog();
        click(admobNative, R.id.more_btn);
        assertStoreOpened("SampleDev");
        assertFalse(admobNative.isVisible());

        exitDialog.showNativeExitDialog();
        click(admobNative, R.id.exit_btn);
        assertTrue(game.isFinishing());
    }

    Dialog showBanner(Runnable show, String adViewClass) {
        show.run();
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        assertEquals(adViewClass, ((LinearLayout) banner.findViewById(R.id.top_lin)).getChildAt(0).getClass().getName());
        return banner;
    }

    void checkBannerButtons(Runnable show, String adViewClass) {
        Dialog banner = showBanner(show, adViewClass);
        // Buttons are found through the dialog's decor view: button3 only closes, button2 opens
        // SampleStudio's page and closes, and button1 closes and finishes the activity; the banner
        // is shown again before each round.
        click(banner.getWindow().getDecorView(), R.id.button3);
        assertFalse(banner.isShowing());

        banner = showBanner(show, adViewClass);
        click(banner.getWindow().getDecorView(), R.id.button2);
        assertStoreOpened("SampleStudio");
        assertFalse(banner.isShowing());

        banner = showBanner(show, adViewClass);
        click(banner.getWindow().getDecorView(), R.id.button1);
        assertFalse(banner.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void facebookBannerButtons() {
        checkBannerButtons(exitDialog::custom_fb_exit, "com.facebook.ads.AdView");
    }

    @Test
    public void admobBannerButtons() {
        checkBannerButtons(exitDialog::showAdmobExitBanner, "com.google.android.gms.ads.AdView");
    }

    @Test
    public void admobNativeClosedByBackReachesExitDialog() {
        // Clearing loadedAds[2] steers back to the AdMob native view. The helper's onBackPressed
        // then returns true once while hiding it and false when nothing is shown, and the next
        // back shows it again.
        exitDialog.loadedAds[2] = false;
        back();
        assertTrue(admobNative.isVisible());

        assertTrue(exitDialog.adMobNativeExitDialogHelper.onBackPressed());
        assertFalse(admobNative.isVisible());
        assertFalse(exitDialog.adMobNativeExitDialogHelper.onBackPressed());

        back();
        assertTrue(admobNative.isVisible());
    }

    @Test
    public void closeListenerSetBeforeLoadHearsTheClose() {
        AdMobNativeExitDialogHelper helper = new AdMobNativeExitDialogHelper(game);
        // The listener is set before LoadAllInterstitialsOnStart, and the returned LiveData still
        // holds true after closeAdmobNative; getValue needs no observer.
        LiveData<Boolean> closed = helper.setCloseListener();
        helper.LoadAllInterstitialsOnStart();
        helper.closeAdmobNative();
        assertTrue(closed.getValue());
    }

    @Test
    public void loadedAdGoesStaleOnlyWhenNotShown() {
        // Trace: after timeForAdmobInvalidation milliseconds of looper time, an unshown ad no
        // longer counts as loaded, while a reloaded ad that was shown stays loaded after the same
        // wait.
        Duration timeout = Duration.ofMillis(admobNative.timeForAdmobInvalidation);
        assertTrue(admobNative.isNativeAdLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(timeout);
        assertFalse(admobNative.isNativeAdLoaded());

        admobNative.LoadNativeAd(game, "unit");
        shadowOf(Looper.getMainLooper()).idle();
        admobNative.ShowInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(timeout);
        assertTrue(admobNative.isNativeAdLoaded());
    }
}
