/*
 * Schedules local notifications with AlarmManager and posts them when the alarms fire back into
 * this receiver. SetNotification packs each entry's title, message, id, type, color and channel
 * into a broadcast intent and sets an RTC wakeup alarm for it. When the alarm fires, onReceive
 * reads those extras back and builds a notification whose tap opens the activity named by
 * unityClassName. On Android O and later, the channel is created there too. The cancel methods
 * undo scheduled alarms, either through the static list or by rebuilding the PendingIntent for a
 * given id.
 */
package com.pritezo.spaceinc;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Holds every PendingIntent scheduled by SetNotification in this process and is emptied by
     * CancelAllLocalNotification. It is static memory, so a restarted process starts with it
     * empty.
     */
    static List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
    /**
     * The activity class is loaded by reflection in onReceive and used as the notification's tap
     * target.
     */
    static String unityClassName = "com.pritezo.spaceinc.ADVAndroidActivity";
    /**
     * SetNotification sets this, but onReceive reads the channel values from the intent instead.
     */
    static String channelID = "";
    static String channelName = "";

    public NotificationReceiver() {
    }

    /**
     * The arrays are parallel and read at indexes 0 to count-1, so each needs at least count
     * entries. A single color applies to every entry.
     */
    public static void SetNotification(Context ctx, int count, int[] notificationTypes, String[] _title, String[] _message, double[] _delay, int[] _id, String _channelID, String _channelName, int color) {
        channelID = _channelID;
        channelName = _channelName;
        for (int i = 0; i < count; i++) {
            int id = _id[i];
            int notificationType = notificationTypes[i];
            String title = _title[i];
            String message = _message[i];
            // Delay is truncated to whole seconds before converting to milliseconds
            long delay = (long) _delay[i] * 1000;

            Intent intent = new Intent(ctx, NotificationReceiver.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("id", id);
            intent.putExtra("notificationType", notificationType);
            intent.putExtra("color", color);
            intent.putExtra("type", "alarm");
            intent.putExtra("channelID", _channelID);
            intent.putExtra("channelName", _channelName);

            // Example: a delay of 90.7 becomes 90000 ms, so the alarm fires 90 seconds after the
            // current wall-clock time.
            long triggerTimeInMilis = System.currentTimeMillis() + delay;

            System.out.println("Notification will trigger at " + triggerTimeInMilis);

            // The request code is the notification id, and intent matching ignores extras.
            // Scheduling the same id again therefore cancels the earlier PendingIntent and
            // replaces it with one carrying the new extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // From KitKat on, plain set() may be batched or deferred, so setExact keeps the
            // requested time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerTimeInMilis, pendingIntent);
            }
            else {
                am.set(AlarmManager.RTC_WAKEUP, triggerTimeInMilis, pendingIntent);
            }
            // The same id scheduled twice adds two entries here.
            pendingIntents.add(pendingIntent);
        }
    }

    @Override
    public void onReceive(Context ctx, Intent i)
    {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = i.getStringExtra("title");
        String message = i.getStringExtra("message");
        int color = i.getIntExtra("color", 0);
        int id = i.getIntExtra("id", 0);
        int notificationType = i.getIntExtra("notificationType", 0);
        // From the intent, since the alarm may fire in a new process whose static fields are empty.
        String channelID = i.getStringExtra("channelID");
        String channelName = i.getStringExtra("channelName");

        System.out.println("Receive Notification(" + id + ", " + title + ", " + message + ")\n[" + ctx.toString() + "]");

        Class<?> unityClass = null;
        try {
            unityClass = Class.forName(unityClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent notificationIntent = new Intent(ctx, unityClass);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //Add Notification Type
        notificationIntent.putExtra("notificationType", notificationType);

        // Masking with 0xfffffff keeps the value between 0 and 268435455, so the int request code
        // is never negative.
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = ctx.getResources();
        String packageName = ctx.getPackageName();

        Notification.Builder builder;

        // Android O requires a channel. Creating one with an id that already exists does not
        // replace its user-visible settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(ctx, channelID);
            builder.setChannelId(channelID);

            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(mChannel);
        } else {
            builder = new Notification.Builder(ctx);
        }

        // The small icon is looked up by name at runtime, and the sound comes from the raw
        // resource custom_notif_sound. The vibration pattern waits 600 ms, vibrates 200 ms, pauses
        // 100 ms, then vibrates 200 ms.
        builder
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker("ticker")
                .setLights(Color.GREEN, 3000, 3000)
                .setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/custom_notif_sound"))
                .setVibrate(new long[] { 600, 200, 100, 200 })
                .setSmallIcon(res.getIdentifier("notify_icon_small", "drawable", packageName));

        // Builder.setColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(color);

        Notification n = builder.build();

        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, n);
    }

    /**
     * Only alarms recorded in pendingIntents by this process are cancelled.
     */
    public static void CancelAllLocalNotification(Context ctx) {
        System.out.println("UnityNotificationReceiver.CancelAll");
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        int pendingNotificationCount = pendingIntents.size();
        for (int i = 0; i < pendingNotificationCount; i++) {
            am.cancel(pendingIntents.get(i));
        }
        pendingIntents.clear();
    }

    public static void CancelLocalNotificationWithId(Context ctx, int id) {
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, NotificationReceiver.class);
        // No extras are needed to match, because PendingIntent equality ignores them. Request code
        // id plus the same component finds the one from SetNotification, and flag 0 returns it if
        // it exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, 0);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent itself means a later lookup with this id will not find it.
        pendingIntent.cancel();
    }
}
