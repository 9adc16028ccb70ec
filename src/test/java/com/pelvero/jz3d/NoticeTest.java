/*
 * Checks local notices: a plain notice posted when its alarm fires, a quiet-hours window that
 * stops alarms being set, and a weekly activity notice set three minutes early and set again by
 * the receiver.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jzru.MainLooper;
import com.pelvero.jz3d.notice.NoticeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Local notices: alarms set by NoticeUtil, posted by AlarmReceiver when they fire. The notices
 * go by the wall clock, so each test runs in a time zone where it is now about noon.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends GameRun {
    /**
     * The default zone before the test, put back afterwards.
     */
    private TimeZone zone;

    @Before
    public void aboutNoonHere() {
        zone = TimeZone.getDefault();
        // Hours between now in UTC and noon; at 03:00 UTC the offset is 9, the zone becomes
        // "GMT+09:00" and the local hour is 12.
        int offset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -11 ? offset + 24 : offset)));
    }

    @After
    public void backHome() {
        // Later tests in the same JVM see the original zone again.
        TimeZone.setDefault(zone);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next alarm and returns the notice AlarmReceiver posted under that id. */
    private static Notification fire(int id) {
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notice already under this id, so the wait below sees only one posted by this
        // fire; the activity test fires id 11 twice.
        notices.cancel(id);
        // Fires the earliest scheduled alarm, whatever its delay.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Notification[] posted = new Notification[1];
        MainLooper.idleUntil(() -> (posted[0] = shadowOf(notices).getNotification(id)) != null);
        return posted[0];
    }

    /** Today (or tomorrow, if already past) at that time here. */
    private static Calendar at(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        // At about noon, at(5, 0) falls tomorrow and at(23, 30) today, so until() stays positive.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DATE, 1);
        }
        return at;
    }

    private static long until(int hour, int minute) {
        return at(hour, minute).getTimeInMillis() - System.currentTimeMillis();
    }

    @Test
    public void normalNoticeIsPostedWhenItsAlarmFires() {
        // Sixty seconds of delay, id 7; fire() sets the alarm off at once instead of waiting.
        api().sendNormalNotice("Energy full", "Come back and play", 60_000, 7);
        Notification notice = fire(7);
        assertEquals("Energy full", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default", notice.getChannelId());
    }

    @Test
    public void quietHoursAcrossMidnightHoldNoticesBack() {
        // Quiet hours that wrap past midnight, 22:00 to 06:00.
        api().saveNotDisturbTime("22:00", "06:00");
        api().sendNormalNotice("Late", "", until(23, 30), 1);
        api().sendNormalNotice("Early", "", until(5, 0), 2);
        // Both 23:30 today and 05:00 tomorrow fall inside the window, so no alarm is set.
        assertNull(alarms().peekNextScheduledAlarm());
        api().sendNormalNotice("Morning", "", until(6, 30), 3);
        // 06:30 lies outside the window and gets an alarm.
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void activityNoticeFollowsItsWeeklyTimes() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar counts Sunday as 1, so this gives 0 for Sunday through 6 for Saturday.
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // At noon on a Wednesday this sends "3,13:30|3,14:30"; the noon zone keeps both times on
        // today.
        api().sendActNotice(day + "," + (hour + 1) + ":30|" + day + "," + (hour + 2) + ":30", "Boss fight", "The dragon wakes", 11);
        // Whole seconds are compared, since at() keeps the current milliseconds.
        assertEquals("three minutes early", at(hour + 1, 27).getTimeInMillis() / 1000,
                alarms().peekNextScheduledAlarm().triggerAtTime / 1000);

        Field notices = NoticeUtil.class.getDeclaredField("sInstance");
        notices.setAccessible(true);
        // With the singleton cleared, the receiver has to build NoticeUtil itself.
        notices.set(null, null);    // the process died: the alarm starts it with no game up
        Notification notice = fire(11);
        // The title says the activity opens at that time, three minutes from now.
        assertEquals("Boss fight将在" + (hour + 1) + ":30（3分钟后）开启", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The dragon wakes", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("the receiver sets the next one", at(hour + 2, 27).getTimeInMillis() / 1000,
                alarms().peekNextScheduledAlarm().triggerAtTime / 1000);
        // The second alarm posts the notice for the second weekly time.
        assertEquals("Boss fight将在" + (hour + 2) + ":30（3分钟后）开启", fire(11).extras.getString(Notification.EXTRA_TITLE));
    }
}
