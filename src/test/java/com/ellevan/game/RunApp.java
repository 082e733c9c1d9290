package com.ellevan.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric plays the Android host (launcher, back key, broadcasts) and prints what the app did. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher: " + splash.getClass().getSimpleName() + " started "
                + next.getComponent().getShortClassName() + ", finishing: " + splash.isFinishing());

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("main activity: " + game.getClass().getSimpleName() + " resumed");

        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("back: " + visibleExitDialog(game));

        Notification notification = deliverNotification(game.getApplicationContext(), 100001);
        System.out.println("notification 100001 on " + notification.getChannelId() + ": \""
                + shadowOf(notification).getContentTitle() + "\" / \"" + shadowOf(notification).getContentText() + "\"");
    }

    /** Delivers the local notification broadcast as the system does: explicitly, to the receiver in the manifest. */
    static Notification deliverNotification(Context context, int notifID) {
        context.sendBroadcast(new Intent(context, NotifReceiver.class).putExtra("notifID", notifID));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(UnityPlayerActivity._notifID);
    }

    static String visibleExitDialog(Activity activity) {
        if (activity.findViewById(R.id.fb_native_ad_container).getVisibility() == View.VISIBLE) {
            return "Facebook native exit dialog shown";
        }
        if (activity.findViewById(R.id.native_exit_dialog).getVisibility() == View.VISIBLE) {
            return "AdMob native exit dialog shown";
        }
        return "no exit dialog in the activity's layout";
    }
}
