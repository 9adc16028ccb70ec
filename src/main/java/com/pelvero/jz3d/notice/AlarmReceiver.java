/*
 * Turns an alarm broadcast into a high-importance status-bar notification that opens the app's
 * launch activity when tapped. The noticeCode extra is used both as the tap PendingIntent's
 * request code and as the notification id, so a later notice with the same code replaces the shown
 * one. If the nextInfo extra is non-empty, the rest of the schedule goes back to NoticeUtil to set
 * the following alarm.
 */
package com.pelvero.jz3d.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

import com.pelvero.jz3d.utils.LogUtil;

//通过AlarmManager定时器来实现此功能
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Every notification posted here is placed in this group through setGroup.
     */
    public static String noticeGroup = "com.pelvero.jz3d";

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.LOGD("有收到广播吗 action:" + intent.getAction());
        LogUtil.LOGD("有收到广播吗 时间:" + System.currentTimeMillis());

        //读取配置信息
        ApplicationInfo appInfo = null;
        try {
            // appInfo is used only for the small icon; if this lookup fails, the notification is
            // built without one.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.LOGE("Bleach: onReceive failed, reason: get appInfo failed.");
        }

        // This falls back to 0 when the extra is absent.
        int noticeCode = intent.getIntExtra("noticeCode", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        LogUtil.LOGD("收到的数据:" + noticeCode + " " + title + " " + content);
        //创建一个PendingIntent，点击Notification后启动一个Activity
        Intent clickIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Together these flags bring forward an app activity that is already running instead of
        // stacking a new copy.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, noticeCode, clickIntent, PendingIntent.FLAG_IMMUTABLE);

        //创建NotificationManager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建Notification
        NotificationChannel channel = new NotificationChannel("default", "jz3d", NotificationManager.IMPORTANCE_HIGH);
        // This runs on every broadcast; a channel that already exists keeps its importance.
        notificationManager.createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId());

        if (appInfo != null) {
            builder.setSmallIcon(appInfo.icon);
        }
        builder.setAutoCancel(true);//点击后让通知将消失
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);
        builder.setGroup(noticeGroup);
        //发送通知
        notificationManager.notify(noticeCode, builder.build());

        //还有其他任务，
        String nextInfo = intent.getStringExtra("nextInfo");

        //重新设定
        LogUtil.LOGD("下一次的数据:" + nextInfo);
        // An empty nextInfo ends the chain. Otherwise the remaining "day,HH:mm" entries are parsed
        // again to schedule the next alarm under the same noticeCode. The alarm may have started
        // the process afresh, with no game to have set NoticeUtil up.
        if (!nextInfo.isEmpty()) {
            NoticeUtil.getInstance().init(context.getApplicationContext());
            // For example, nextInfo "5,10:20|6,9:00" on a Friday before 10:17 sets an alarm for
            // 10:17 that carries "6,9:00".
            NoticeUtil.getInstance().ParseStringSetNotice(nextInfo, title, content, noticeCode);
        }

    }


}
