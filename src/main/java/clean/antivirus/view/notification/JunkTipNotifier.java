/*
 * Posts and removes one of three tip notifications, for CPU cooling, junk cleaning or RAM
 * boosting, chosen by an int type of 1, 2 or 3. showTipNotification fills a custom layout with a
 * formatted message and opens the matching screen when tapped. Each type has its own notification
 * ID, so the three can coexist and cancelTipNotification removes just one. The time of the latest
 * cancel is kept in a static field.
 */
package clean.antivirus.view.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.util.LogHelper;

import com.phone.cleaner.browser.free.app.R;

/**
 * Shows tip notifications about junk, boost and CPU cooling.
 */
public class JunkTipNotifier {

    public static long lastShowTime;
    /**
     * Set to the current time on every cancelTipNotification call, before the type is checked, so
     * even an unknown type updates it.
     */
    public static long lastCancelTime;
    public static long lastClearTime;

    /**
     * One ID per type: posting a tip replaces only the earlier tip of the same type, and
     * cancelling by type leaves the others in place.
     */
    private static final int NOTIFY_CPU_ID = 789;
    private static final int NOTIFY_JUNK_ID = 788;
    private static final int NOTIFY_BOOST_ID = 787;

    /**
     * type selects the tip (1 CPU, 2 junk, 3 boost); any other value builds the views but posts
     * nothing. size is inserted into the type's format string, which is then parsed as HTML. Any
     * exception, such as a missing resource, is printed and the tip is skipped.
     */
    public static void showTipNotification(Context context, int type, String size) {
        try {
            LogHelper.log("JUNK_TIP_NOTIFY");

            String channelId = "100";
            // From Android 8.0 a notification needs a channel; creating a channel again under an
            // existing ID does not change its importance, so repeated calls keep the first
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, channelId, "junk_notification", NotificationManager.IMPORTANCE_HIGH);
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notify_junk_tip);

            Intent intent;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setAutoCancel(true);
            builder.setContent(rv);
            builder.setSmallIcon(R.mipmap.i_clean);

            // The icon is the same for all three types; only the texts and the target screen
            // differ.
            rv.setImageViewResource(R.id.iv_type, R.mipmap.i_launcher);
            switch (type) {
                case 1:
                    // The ticker gets the plain text of the parsed HTML, while the layout keeps
                    // the styled version.
                    Spanned cpuTipText = Html.fromHtml(String.format(context.getString(R.string.cpucooler_tip_format), size));
                    builder.setTicker(cpuTipText.toString());
                    rv.setTextViewText(R.id.tv_tip, cpuTipText);
                    rv.setTextViewText(R.id.tv_title, context.getString(R.string.cpucooler_tip));
                    rv.setTextViewText(R.id.tv_todo, context.getString(R.string.cpu).toUpperCase());
                    intent = new Intent(context, CpuCoolActivity.class);
                    // Request code 0 is shared, but each type targets a different activity, so the
                    // PendingIntents stay distinct; FLAG_CANCEL_CURRENT replaces any earlier one
                    // for the same activity.
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                    nm.notify(NOTIFY_CPU_ID, builder.build());
                    break;
                case 2:
                    Spanned junkTipText = Html.fromHtml(String.format(context.getString(R.string.junk_tip_format), size));
                    builder.setTicker(junkTipText.toString());
                    rv.setTextViewText(R.id.tv_tip, junkTipText);
                    rv.setTextViewText(R.id.tv_title, context.getString(R.string.junk_tip));
                    rv.setTextViewText(R.id.tv_todo, context.getString(R.string.clean).toUpperCase());
                    intent = new Intent(context, JunkActivity.class);
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                    nm.notify(NOTIFY_JUNK_ID, builder.build());
                    break;
                case 3:
                    Spanned boostTipText = Html.fromHtml(String.format(context.getString(R.string.boost_tip_format), size));
                    builder.setTicker(boostTipText.toString());
                    rv.setTextViewText(R.id.tv_tip, boostTipText);
                    rv.setTextViewText(R.id.tv_title, context.getString(R.string.boost_tip));
                    rv.setTextViewText(R.id.tv_todo, context.getString(R.string.boost).toUpperCase());
                    intent = new Intent(context, RamActivity.class);
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                    nm.notify(NOTIFY_BOOST_ID, builder.build());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only types 1 to 3 remove a notification; any other type just records the time.
     */
    public static void cancelTipNotification(Context context, int type) {
        lastCancelTime = System.currentTimeMillis();
        switch (type) {
            case 1:
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(NOTIFY_CPU_ID);
                break;
            case 2:
                NotificationManager notificationManager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager2.cancel(NOTIFY_JUNK_ID);
                break;
            case 3:
                NotificationManager notificationManager3 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager3.cancel(NOTIFY_BOOST_ID);
                break;
        }
    }

    /**
     * The importance argument is used at construction and then overwritten with IMPORTANCE_HIGH,
     * so the channel always ends up at high importance.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
