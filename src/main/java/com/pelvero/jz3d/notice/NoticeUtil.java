package com.pelvero.jz3d.notice;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class NoticeUtil
{
    private static NoticeUtil sInstance;
    /**
     * The default quiet window is 00:00 to 08:00 on the day being checked.
     */
    int startHour = 0;
    int startMin = 0;
    int endHour = 8;
    int endMin = 0;
    private Context context = null;

    private NoticeUtil() {

    }

    public static NoticeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new NoticeUtil();
        }
        return sInstance;
    }

    /**
     * This must run before any scheduling call, since context serves every intent and
     * system service here. The game passes its activity, AlarmReceiver the application.
     */
    public void init(Context context){
        this.context = context;
    }

    /**
     * Both arguments are "H:mm", so "23:30" gives 23 and 30. Non-numeric parts or a missing colon
     * throw.
     */
    public void SaveNotDisturbTime(String start,String end){

        String[] startParts = start.split(":");
        String[] endParts = end.split(":");
        startHour = Integer.valueOf(startParts[0]);
        startMin = Integer.valueOf(startParts[1]);
        endHour = Integer.valueOf(endParts[0]);
        endMin = Integer.valueOf(endParts[1]);

        System.out.println("免打扰时间： "+String.valueOf(startHour) + ":" + String.valueOf(startMin)+"-"+String.valueOf(endHour) + ":" + String.valueOf(endMin));
    }
    
    /**
     * Unlike SendNotice, delayMillis is relative to now. The alarm is set only when the fire time
     * falls outside the quiet window. With the default 00:00–08:00, a 09:00 fire time is
     * scheduled and a 07:00 one is dropped.
     */
    public void SendNormalNotice(String title,String content,long delayMillis,int noticeCode){
        Log.e("SendNormalNotice",String.valueOf(delayMillis));

        Calendar now_ca=Calendar. getInstance();

        now_ca.setTimeInMillis(delayMillis + System.currentTimeMillis());

        Calendar calendar_target_start= Calendar. getInstance();
        // 设置日期和时间
        calendar_target_start.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),startHour, startMin,0);

        Calendar calendar_target_end=Calendar. getInstance();
        // 设置日期和时间
        calendar_target_end.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),endHour, endMin,0);


        if(!inQuietHours(now_ca, calendar_target_start, calendar_target_end))
        {

            Log.e("没有下一次的信息","SendNormalNotice");

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("title",title);
            intent.putExtra("content",content);
            intent.putExtra("noticeCode",noticeCode);
            intent.putExtra("nextInfo","");
            // Request code noticeCode with FLAG_CANCEL_CURRENT means a newer alarm for the same
            // code replaces the pending one.
            PendingIntent sender =  PendingIntent.getBroadcast(context, noticeCode, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 广播接收


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,delayMillis+ System.currentTimeMillis(), sender);
        }

    }

    /**
     * delayMillis here is an absolute epoch time, not a delay. Inside the quiet window this entry
     * is skipped but the chain continues. Outside it, it is scheduled, and nextparams rides along
     * for AlarmReceiver.
     */
    public void SendNotice(String title,String content,long delayMillis,int noticeCode,String nextparams){
        Log.e("发送通知啦===",nextparams);

        Calendar now_ca=Calendar. getInstance();

        now_ca.setTimeInMillis(delayMillis);

        Calendar calendar_target_start= Calendar. getInstance();
        // 设置日期和时间
        calendar_target_start.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),startHour, startMin,0);

        Calendar calendar_target_end=Calendar. getInstance();
        // 设置日期和时间
        calendar_target_end.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),endHour, endMin,0);


            if(inQuietHours(now_ca, calendar_target_start, calendar_target_end)){


                Log.e("1111222","在免打扰时间内");

                //如果有下一次的信息,就设定下一次的信息
                if(nextparams!=""){
                    ParseStringSetNotice(nextparams,title,content,noticeCode);
                }
            }
            else
                {
                    Log.e("没有下一次的信息","SendNotice");
                            Intent intent = new Intent(context, AlarmReceiver.class);
                            intent.putExtra("title",title);
                            intent.putExtra("content",content);
                            intent.putExtra("noticeCode",noticeCode);
                            intent.putExtra("nextInfo",nextparams);
                            PendingIntent sender =  PendingIntent.getBroadcast(context, noticeCode, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 广播接收


                    /*
                     * alarmManager的set表示当系统到达你所设定的时间，它会把你的intent广播出去
                     * 即调用你的广播接收器。至于其他两个参数因为系统默认即可。当然，如果系统到达了这个时间，
                     * 而你的应用不在活动状态，但只要你启用了接收某个广播，你的应用便立即被启动。
                     * 当你的应用进程处理这个广播的时候，在onReceive中实现相应的业务。
                     */
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // Both calls use the same PendingIntent, so the exact alarm on the next line
                    // replaces this one.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, delayMillis, sender);
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,delayMillis, sender);
                }

    }

    /**
     * Whether t falls in the quiet window from start to end, both set on t's day. A window whose
     * end comes before its start runs across midnight: 22:00 to 06:00 holds 23:00 and 05:00.
     */
    private static boolean inQuietHours(Calendar t, Calendar start, Calendar end) {
        if (start.after(end)) {
            return !t.before(start) || !t.after(end);
        }
        return !t.before(start) && !t.after(end);
    }

    //清除和取消通知设定
    public void ClearNotice(int noticeCode){
        Log.e("NoticeUtil== ","取消啦"+String.valueOf(noticeCode));

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = null;
            // Extras are ignored when PendingIntents are matched, so this bare intent with the
            // same component and request code matches the one set for noticeCode.
            pendingIntent = PendingIntent.getBroadcast(context, noticeCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            //取消掉状态栏中的消息通知
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is noticeCode, as posted by AlarmReceiver.
        notificationManager.cancel(noticeCode);

    }

    //每天的提醒，传进来是格式处理   1,10:20|3,10:40|5,3:05 等等这样的信息
    public void ParseStringSetNotice(String params,String title,String content,int noticeCode){
        // A chained call hands back the title a notice showed: its time suffix goes, the game's title stays.
        title = title.replaceFirst("将在\\d+:\\d+（3分钟后）开启$", "");
        //先取当天的数据，然后算出具体要提醒的时间，然后设定好就可以了，
        String[] entries = params.split("\\|");
        //当前时间点
        Calendar now_ca=Calendar.getInstance();

        now_ca.setTimeInMillis(System.currentTimeMillis());
        //当前是周几 周日是0  周六是6
        int day=now_ca.get(Calendar.DAY_OF_WEEK)-1;//注意 周日是0  周六是6
        //当前几点
        int hour=now_ca.get(Calendar.HOUR_OF_DAY);
        //当前几分
        int minute=now_ca.get(Calendar.MINUTE);

        Log.e("今天周几阿 ",String.valueOf(day));
        Log.e("几点阿 ",String.valueOf(hour));
        Log.e("几分阿 ",String.valueOf(minute));

        int count = 0;
        for(String entry:entries ){
            count+=1;
            Log.e("index==",entry);

            Log.e("序号==",String.valueOf(count));

            // Each entry is "day,HH:mm", with day 0 for Sunday through 6 for Saturday, the same
            // numbering as day above. A missing comma or colon throws.
            String[] dayAndTime = entry.split(",");
            int targetDay  = Integer.valueOf(dayAndTime[0]);
            Log.e("targetweek====",String.valueOf(targetDay));

            String[] hourAndMinute = dayAndTime[1].split(":");
            int targetHour = Integer.valueOf(hourAndMinute[0]);
            int targetMinute = Integer.valueOf(hourAndMinute[1]);

            Calendar calendar_target= Calendar. getInstance();
            // 设置日期和时间，提前3分钟
            calendar_target.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),targetHour, targetMinute,0);
            // Alarms fire 3 minutes early: 10:20 becomes 10:17, and 00:01 becomes 23:58 of the
            // previous day.
            calendar_target.add(Calendar.MINUTE,-3);

            Calendar calendar_target_start= Calendar. getInstance();
            // 设置日期和时间
            calendar_target_start.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),startHour, startMin,0);

            Calendar calendar_target_end=Calendar. getInstance();
            // 设置日期和时间
            calendar_target_end.set(now_ca.get(Calendar.YEAR), now_ca.get(Calendar.MONTH), now_ca.get(Calendar.DATE),endHour, endMin,0);

            // The quiet-window test uses today's date even for a later weekday. Entries whose fire
            // time falls inside the window are skipped.
            if(!inQuietHours(calendar_target, calendar_target_start, calendar_target_end))
            {
                //目标就是今天
                if(day==targetDay)
                {
                    //把拼接后的数据发送出去
                    long fireTime =  calendar_target.getTimeInMillis();
                    Log.e("开始的时间=== ",String.valueOf(now_ca.getTimeInMillis()));
                    Log.e("目标的时间=== ",String.valueOf(fireTime));
                    System.out.println(now_ca.getTimeInMillis());
                    System.out.println(fireTime);
                    System.out.println(now_ca.getTimeInMillis()<fireTime);
                    System.out.println(entries.length);
                    //看看是否有时间比较大
                    if(now_ca.getTimeInMillis()<fireTime)
                    {
                        String nextparams ="";
                        //把剩下的合并起来
                        for (int i=count;i<entries.length;i++) {
                            String nextEntry = entries[i];
                            Log.e("要拼接的===",nextEntry);
                            if(nextparams!="") {
                                nextparams += ("|"+nextEntry);
                            }
                            else
                            {
                                nextparams +=nextEntry;
                            }
                        }
                        System.out.println(nextparams);

                        //发送系统通知
                        SendNotice(title+"将在"+targetHour+":"+targetMinute+"（3分钟后）"+"开启",content,fireTime,noticeCode,nextparams);
                        // Only one alarm is set per call. The remaining entries are scheduled when
                        // this one fires.
                        break;
                    }
                }
                else if(day<targetDay)
                {
                    //加天数
                    calendar_target.add(Calendar.DATE,targetDay-day);
                    // The date was moved forward by targetDay-day, so Tuesday (2) to Friday (5)
                    // adds 3 days. Entries for weekdays earlier than today match neither branch
                    // and are not scheduled.
                    System.out.println(calendar_target.getTime());
                    String nextparams ="";
                    //把剩下的合并起来
                    for (int i=count;i<entries.length;i++) {
                        String nextEntry = entries[i];
                        Log.e("要拼接的2222===",nextEntry);
                        if(nextparams!="") {
                            nextparams += ("|"+nextEntry);
                        }
                        else
                        {
                            nextparams +=nextEntry;
                        }
                    }

                    //发送系统通知
                    SendNotice(title+"将在"+targetHour+":"+targetMinute+"（3分钟后）"+"开启",content,calendar_target.getTimeInMillis(),noticeCode,nextparams);
                    break;
                }

            }
        }

    }

}
