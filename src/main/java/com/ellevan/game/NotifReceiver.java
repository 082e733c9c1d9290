/*
 * Shows a local notification when its broadcast arrives. It picks the message from the intent's
 * notifID and builds a notification that reopens UnityPlayerActivity when tapped. It posts the
 * notification under UnityPlayerActivity._notifID and logs an analytics event. Two special IDs
 * choose fixed messages, and any other ID gets one of five messages picked at random.
 */
package com.ellevan.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.flurry.android.FlurryAgent;

import java.util.Random;

public class NotifReceiver extends BroadcastReceiver {

    private NotificationManager notifManager;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra gives 0, which falls into the random branch.
        int notifID=intent.getIntExtra("notifID",0);
        mContext=context;

        String notifMess=mContext.getResources().getString(R.string.not1);
        // nextInt(5) returns 0 to 4, so rand is 1 to 5; a 1 reaches the default case and selects
        // not1.
        int rand=(new Random().nextInt(5))+1;

        // 100001 maps to not6 and 100000 to not7.
        if((notifID == 100000) || (notifID == 100001)){
            if(notifID == 100001){
                notifMess=mContext.getResources().getString(R.string.not6);
            }else{
                notifMess=mContext.getResources().getString(R.string.not7);
            }

        }else{
            Log.e("ALARM - NotifReceiver","OK!");
            switch(rand){
                case 2:
                    notifMess=mContext.getResources().getString(R.string.not2);
                    break;
                case 3:
                    notifMess=mContext.getResources().getString(R.string.not3);
                    break;
                case 4:
                    notifMess=mContext.getResources().getString(R.string.not4);
                    break;
                case 5:
                    notifMess=mContext.getResources().getString(R.string.not5);
                    break;
                default:
                    notifMess=mContext.getResources().getString(R.string.not1);
            }
        }

Log.e("ALARM - NotifReceiver",notifMess);


        Intent notifIntent = new Intent(mContext, UnityPlayerActivity.class);
        // rand is put into the intent even when one of the two fixed messages is shown.
        notifIntent.putExtra("not_id",rand);
        // CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the activity
        // instead of stacking a new one.
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace the extras
        // of the same pending intent.
        PendingIntent notifPendingIntent = PendingIntent.getActivity(mContext, 0, notifIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);



        if(notifManager == null){
            notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = null;

        String chanId="gc_channel";
        // From Android O a notification needs a channel. It is created once and reused when it
        // already exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel mChannel = notifManager.getNotificationChannel(chanId);
            if(mChannel == null){
                mChannel = new NotificationChannel(chanId,"GC channel", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableVibration(true);
                notifManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(mContext,chanId)
                    .setChannelId(chanId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(notifMess)
                    .setContentTitle(mContext.getResources().getString(R.string.app_name))
                    .setContentText(notifMess)
                    .setContentIntent(notifPendingIntent)
                    .setVibrate(new long[] { 100, 100, 100, 200, 100, 500})
                    .setLights(Color.RED, 500, 500);
        }else{
            // On older versions the channel ID given to the builder is not used.
            mBuilder = new NotificationCompat.Builder(mContext,chanId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(notifMess)
                    .setContentTitle(mContext.getResources().getString(R.string.app_name))
                    .setContentText(notifMess)
                    .setContentIntent(notifPendingIntent)
                    .setVibrate(new long[] { 100, 100, 100, 200, 100, 500})
                    .setLights(Color.RED, 500, 500);
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(soundUri);

        Notification myNotification = mBuilder.build();
        // The fixed ID makes each new notification replace one that is still shown.
        notifManager.notify(UnityPlayerActivity._notifID,myNotification);

        //flurry stuff
        FlurryAgent.logEvent("not:1");




    }
}
