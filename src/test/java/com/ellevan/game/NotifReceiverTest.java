/*
 * Checks the notification that NotifReceiver posts when RunApp.deliverNotification broadcasts to
 * it. The test covers its channel, its title, a text chosen from the notification id, and a
 * content intent that opens UnityPlayerActivity.
 */
package com.ellevan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotifReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deliveredBroadcastPostsNotificationThatOpensTheGame() {
        // Id 100001 is expected to give string not6 on channel gc_channel, with the app name as
        // title.
        Notification notification = RunApp.deliverNotification(app, 100001);

        assertEquals("gc_channel", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.not6), shadowOf(notification).getContentText());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void textDependsOnTheNotificationId() {
        // Id 100000 maps to not7, while another id such as 7 gives one of not1 to not5; only
        // membership is asserted, and the text doubles as the failure message.
        assertEquals(app.getString(R.string.not7), shadowOf(RunApp.deliverNotification(app, 100000)).getContentText());

        String text = shadowOf(RunApp.deliverNotification(app, 7)).getContentText().toString();
        assertTrue(text, Arrays.asList(app.getString(R.string.not1), app.getString(R.string.not2),
                app.getString(R.string.not3), app.getString(R.string.not4), app.getString(R.string.not5)).contains(text));
    }
}
