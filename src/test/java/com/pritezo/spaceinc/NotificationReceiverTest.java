/*
 * Checks NotificationReceiver against Robolectric's shadow alarm and notification managers. Each
 * test sets two items through the set helper, which gives item 1 type 7 and item 2 type 8. It then
 * inspects the scheduled alarms, or advances the main looper so that they fire, and inspects the
 * notifications shown and the activity a tap opens.
 */
package com.pritezo.spaceinc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = ctx.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // The receiver keeps its pending intents in a static field, so the field is emptied before
        // each test to avoid carrying over intents from an earlier test.
        NotificationReceiver.pendingIntents.clear();
        // Robolectric's alarm manager fires the alarms that fall due as its clock passes.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /** Sets items 1, 2, ... in order, with the given ids and delays in seconds. */
    private void set(int[] ids, double... delays) {
        // Only the first ids.length entries of each array are used, and item i is paired with
        // ids[i] and delays[i].
        NotificationReceiver.SetNotification(ctx, ids.length, new int[] {7, 8}, new String[] {"Title 1", "Title 2"},
                new String[] {"Message 1", "Message 2"}, delays, ids, "channel", "Channel", Color.RED);
    }

    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The intent of the alarm at index, the alarms sorted by trigger time. */
    private Intent alarmIntent(int index) {
        // The alarm's operation is a PendingIntent, and its saved intent is the broadcast the
        // receiver will get when the alarm fires.
        return shadowOf(alarms.getScheduledAlarms().get(index).operation).getSavedIntent();
    }

    @Test
    public void setNotificationSetsOneExactAlarmPerItemAndReplacesASameId() {
        long now = ShadowSystem.currentTimeMillis();
        set(new int[] {1, 2}, 90.7, 5);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Alarms are sorted by trigger time, so the 5-second item is at index 0 and the
        // 90.7-second item at index 1.
        ScheduledAlarm first = alarms.getScheduledAlarms().get(1);
        assertEquals(AlarmManager.RTC_WAKEUP, first.type);
        // The delay is truncated to whole seconds: 90.7 seconds gives now plus 90000 milliseconds,
        // not 90700.
        assertEquals(now + 90000, first.triggerAtTime);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, first.getWindowLengthMs());
        Intent intent = alarmIntent(1);
        assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Title 1", intent.getStringExtra("title"));
        assertEquals("Message 1", intent.getStringExtra("message"));
        assertEquals(1, intent.getIntExtra("id", 0));
        assertEquals(7, intent.getIntExtra("notificationType", 0));
        assertEquals(Color.RED, intent.getIntExtra("color", 0));

        set(new int[] {1}, 30);
        // Setting id 1 again replaces its alarm instead of adding a third. Its new trigger at 30
        // seconds still comes after the 5-second alarm, so it stays at index 1.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(now + 30000, alarms.getScheduledAlarms().get(1).triggerAtTime);
    }

    @Test
    public void cancelAllCancelsEveryAlarmSet() {
        set(new int[] {1, 2}, 10, 20);
        NotificationReceiver.CancelAllLocalNotification(ctx);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelWithIdCancelsOnlyThatAlarm() {
        set(new int[] {1, 2}, 10, 20);
        NotificationReceiver.CancelLocalNotificationWithId(ctx, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // After cancelling id 1, the alarm that remains, now at index 0, carries id 2.
        assertEquals(2, alarmIntent(0).getIntExtra("id", 0));
    }

    @Test
    public void theAppDeclaresItsC2dMessagePermission() throws Exception {
        // Manifest here is the app's own generated class in this package, not android.Manifest, so
        // this finds the app-declared permission.
        PermissionInfo info = ctx.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
    }

    @Test
    public void aFiredAlarmShowsItsNotification() {
        set(new int[] {1, 2}, 10, 20);
        // The alarms may fire in a new process, whose static fields hold their initial values.
        NotificationReceiver.channelID = "";
        // The checks below still expect channel "channel" named "Channel", so the notifications
        // must be posted correctly even with these fields cleared.
        NotificationReceiver.channelName = "";
        // After 9 seconds the first alarm, due at 10, has not fired, so nothing is shown yet.
        wait(9);
        assertEquals(0, shadowOf(notifications).size());
        // Eleven more seconds brings the total to 20, so both alarms have fired and each
        // notification is shown under its own id.
        wait(11);
        assertEquals(2, shadowOf(notifications).size());
        for (int id = 1; id <= 2; id++) {
            Notification n = shadowOf(notifications).getNotification(id);
            assertEquals("Title " + id, n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Message " + id, n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(Color.RED, n.color);
            assertEquals("channel", n.getChannelId());
            // The small icon is checked by resource entry name, because a resource id number
            // differs from build to build.
            assertEquals("notify_icon_small", ctx.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
            assertEquals(Uri.parse("android.resource://com.pritezo.spaceinc/raw/custom_notif_sound"), n.sound);
        }
        NotificationChannel channel = notifications.getNotificationChannel("channel");
        assertEquals("Channel", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    @Test
    public void tappingANotificationOpensTheActivityWithItsType() throws Exception {
        set(new int[] {1, 2}, 10, 20);
        // Twenty-five seconds passes both trigger times of 10 and 20 seconds, so both
        // notifications exist before they are tapped.
        wait(25);
        for (int id = 1; id <= 2; id++) {
            shadowOf(notifications).getNotification(id).contentIntent.send();
            Intent started = shadowOf(ctx).getNextStartedActivity();
            assertEquals(ADVAndroidActivity.class.getName(), started.getComponent().getClassName());
            // Item 1 was set with type 7 and item 2 with type 8, so the expected type is 6 plus
            // the id.
            assertEquals(6 + id, started.getIntExtra("notificationType", 0));
        }
    }
}
