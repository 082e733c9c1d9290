/*
 * Runs the app end to end under Robolectric and prints each step instead of asserting. The splash
 * hands off to UnityPlayerActivity, and three back presses show which exit dialog appears. An
 * InappHelper is then driven as the game's scripts would drive it, a notification broadcast is
 * delivered, and Exit is clicked in the Facebook native dialog's views. Callbacks and
 * deliverNotification are shared with InappHelperTest and NotifReceiverTest.
 */
package com.ellevan.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start: Robolectric plays the Android host (launcher, back key, broadcasts) and the game's scripts
 * (their calls to InappHelper), and prints what the app did. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher: " + splash.getClass().getSimpleName() + " started "
                + next.getComponent().getShortClassName() + ", finishing: " + splash.isFinishing());

        // The intent the splash started is reused, so the game activity starts with the same
        // intent it would get from the launcher.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        System.out.println("main activity: " + game.getClass().getSimpleName() + " resumed");

        for (String press : new String[] {"back", "back again", "back a third time"}) {
            game.onBackPressed();
            // Draining the main looper after each press lets posted ad loads and visibility
            // changes settle before the state is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(press + ": " + visibleExitDialog(game));
        }

        InappHelper inapp = new InappHelper(game, game);
        Callbacks callbacks = new Callbacks();
        inapp.setInterstitialHelperInterface(callbacks);
        inapp.dodaj_inAPP("coins", "com.ellevan.game.coins", BillingClient.SkuType.INAPP, true);
        inapp.dodaj_inAPP("vip", "com.ellevan.game.vip", BillingClient.SkuType.SUBS, false);
        // Each idle runs what was posted so far, so readiness, product info and the opened
        // purchase flow are all recorded before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        inapp.inAPP_IncijalizacijaPodataka();
        shadowOf(Looper.getMainLooper()).idle();
        inapp.inAPP_Kupi_ime("coins");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("purchase flows opened: " + inapp.billingClient.launchedSkus);
        inapp.proveri_status_artikla("vip");
        inapp.CancelSub("vip");
        // Joining with a newline and two spaces prints each recorded callback on its own indented
        // line.
        System.out.println("billing callbacks: " + String.join("\n  ", callbacks.calls));
        System.out.println("CancelSub opened: " + shadowOf(game.getApplication()).getNextStartedActivity().getData());

        Notification notification = deliverNotification(game.getApplicationContext(), 100001);
        System.out.println("notification 100001 on " + notification.getChannelId() + ": \""
                + shadowOf(notification).getContentTitle() + "\" / \"" + shadowOf(notification).getContentText() + "\"");

        // Exit is clicked inside the Facebook native container, and the next line shows through
        // isFinishing() whether the activity closed.
        game.findViewById(R.id.fb_native_ad_container).findViewById(R.id.exit_btn).performClick();
        System.out.println("Exit in the exit dialog: main activity finishing: " + game.isFinishing());
    }

    /** The game scripts' side of InappHelper: keeps each callback as a line. */
    static class Callbacks implements InappHelper.InappHelperInterface {
        /**
         * Holds one line per callback in call order; InappHelperTest compares this list directly,
         * so the text format of each line is part of its assertions.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void get_inAPP_kupljen(String Product_id, String artname) {
            calls.add("get_inAPP_kupljen " + Product_id + " " + artname);
        }

        @Override
        public void BillingSpreman() {
            calls.add("BillingSpreman");
        }

        @Override
        public void get_inAPP_basic_info(String artname, String Product_id, String price, String s_title, String s_opis) {
            // Only the name, id and s_opis are kept; price and title are left out of the line.
            calls.add("get_inAPP_basic_info " + artname + " " + Product_id + " " + s_opis);
        }

        @Override
        public void OnError() {
            calls.add("OnError");
        }

        @Override
        public void get_inAPP_status_promenjen(String Product_id, Boolean owned, String Artname, Boolean notAutoRenewing) {
            // Booleans print as true or false, giving lines like "get_inAPP_status_promenjen
            // com.ellevan.game.vip true vip false".
            calls.add("get_inAPP_status_promenjen " + Product_id + " " + owned + " " + Artname + " " + notAutoRenewing);
        }
    }

    /** Delivers the local notification broadcast as the system does: explicitly, to the receiver in the manifest. */
    static Notification deliverNotification(Context context, int notifID) {
        // The explicit component intent carries the extra notifID, and idling runs the receiver
        // before the notification manager is read.
        context.sendBroadcast(new Intent(context, NotifReceiver.class).putExtra("notifID", notifID));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under UnityPlayerActivity._notifID, not under the notifID sent,
        // so the receiver is expected to post under that fixed id whatever the extra.
        return shadowOf(manager).getNotification(UnityPlayerActivity._notifID);
    }

    /**
     * Checks Facebook native, then AdMob native, then the latest Dialog, so when several are
     * visible only the first is named; a banner is identified by the class of top_lin's first
     * child.
     */
    static String visibleExitDialog(Activity activity) {
        if (activity.findViewById(R.id.fb_native_ad_container).getVisibility() == View.VISIBLE) {
            return "Facebook native exit dialog shown";
        }
        if (activity.findViewById(R.id.native_exit_dialog).getVisibility() == View.VISIBLE) {
            return "AdMob native exit dialog shown";
        }
        Dialog banner = ShadowDialog.getLatestDialog();
        if (banner != null && banner.isShowing()) {
            return "banner exit dialog shown with " + ((ViewGroup) banner.findViewById(R.id.top_lin)).getChildAt(0).getClass().getName();
        }
        return "no exit dialog shown";
    }
}
