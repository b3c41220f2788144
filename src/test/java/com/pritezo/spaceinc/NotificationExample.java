/*
 * Runs the notification flow end to end under Robolectric and prints what happens rather than
 * asserting it. It sets three notifications through NotificationReceiver, advances the clock so
 * they fire, taps one to see which activity opens, then sets two more and cancels them. The shadow
 * managers read back results from the same application context the receiver is given.
 */
package com.pritezo.spaceinc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/**
 * Does the game scripts' part under Robolectric: sets notifications, lets Android fire them, opens
 * one and cancels the rest. Not part of the test run: mvn -q test -Dtest=NotificationExample
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {
    @Test
    public void run() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager shown = shadowOf(ctx.getSystemService(NotificationManager.class));
        // Without auto-scheduling, the shadow alarm manager would only record alarms, and
        // advancing the looper would fire nothing.
        ShadowAlarmManager.setAutoSchedule(true);

        int[] types = {1, 2, 3};
        String[] titles = {"Energy full", "Mine ready", "Daily reward"};
        String[] messages = {"Your energy is full again.", "The mine finished its work.", "Come back for your reward."};
        int[] ids = {101, 102, 103};
        NotificationReceiver.SetNotification(ctx, 3, types, titles, messages, new double[] {60, 300.5, 3600}, ids,
                "game", "Game events", Color.BLUE);
        // Two hours passes the longest delay of 3600 seconds, so all three alarms fall due and
        // their notifications are shown under ids 101 to 103.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        for (int id : ids) {
            Notification n = shown.getNotification(id);
            System.out.println("shown: id " + id + ", \"" + n.extras.getString(Notification.EXTRA_TITLE) + "\", \""
                    + n.extras.getString(Notification.EXTRA_TEXT) + "\", channel " + n.getChannelId());
        }

        // Sending the content intent stands for a tap; item 2 was set with type 2, so that is the
        // type expected on the started activity.
        shown.getNotification(102).contentIntent.send();
        Intent started = shadowOf(ctx).getNextStartedActivity();
        System.out.println("tapped 102: opened " + started.getComponent().getClassName()
                + " with notificationType " + started.getIntExtra("notificationType", 0));

        // A count of 2 uses only the first two entries of types, titles and messages, here with
        // the new ids 201 and 202. The looper is not advanced, so both alarms stay scheduled for
        // the cancel calls to remove.
        NotificationReceiver.SetNotification(ctx, 2, types, titles, messages, new double[] {60, 120}, new int[] {201, 202},
                "game", "Game events", Color.BLUE);
        System.out.println("alarms scheduled: " + alarms.getScheduledAlarms().size());
        NotificationReceiver.CancelLocalNotificationWithId(ctx, 201);
        System.out.println("after CancelLocalNotificationWithId(201): " + alarms.getScheduledAlarms().size());
        NotificationReceiver.CancelAllLocalNotification(ctx);
        System.out.println("after CancelAllLocalNotification: " + alarms.getScheduledAlarms().size());
    }
}
