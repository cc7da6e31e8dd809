/*
 * onStartCommand creates the channel, puts the service in the foreground with a notification built
 * from the intent's title and description, and for the preparation-reminder type schedules
 * remindPreparation on the main looper after the given number of seconds. remindPreparation
 * records the flag and type in notification_prefs for home to read, posts a second notification
 * that opens MainActivity, then stops the service for that start. Starts of other types schedule
 * nothing, so stopSelf is not called for them in this class.
 */
package com.dorrafen.partner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.dorrafen.partner.MainActivity;
import com.dorrafen.partner.R;

/**
 * Runs in the foreground with a notification made of SERVICE_TITLE and SERVICE_DESCRIPTION. For the
 * preparation-reminder type it waits PREPARATION_REMIND_IN seconds, then posts a reminder that
 * opens MainActivity and leaves the notification type for home to check.
 */
public class ForegroundService extends Service {

    /**
     * Intent extra keys; the type and the delay are read only in onStartCommand.
     */
    public static final String SERVICE_TITLE = "service_title";
    public static final String SERVICE_DESCRIPTION = "service_description";
    public static final String SERVICE_TYPE = "service_type";
    public static final String PREPARATION_REMIND_IN = "preparation_remind_in";
    /**
     * The preparation reminder's type, which is also the notification type home reads back.
     */
    public static final String SERVICE_PREPARATION_REMINDER = "11";

    /**
     * Both the foreground and the reminder notification post on this channel.
     */
    private static final String CHANNEL_ID = "orders";
    private static final int SERVICE_NOTIFICATION_ID = 1;
    /**
     * Distinct from the foreground id, so the reminder does not replace the service notification;
     * a later reminder replaces an earlier one.
     */
    private static final int REMINDER_NOTIFICATION_ID = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Channels exist only from API 26; creating one whose id already exists leaves it in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Orders", NotificationManager.IMPORTANCE_HIGH));
        }
        // The title and description extras may be missing, in which case the notification shows no
        // text.
        startForeground(SERVICE_NOTIFICATION_ID, buildNotification(
                intent.getStringExtra(SERVICE_TITLE), intent.getStringExtra(SERVICE_DESCRIPTION), null));

        if (SERVICE_PREPARATION_REMINDER.equals(intent.getStringExtra(SERVICE_TYPE))) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindPreparation(startId);
                }
            }, intent.getIntExtra(PREPARATION_REMIND_IN, 0) * 1000L);
        }
        // If the process is killed the service is not restarted, so a pending reminder is lost.
        return START_NOT_STICKY;
    }

    private void remindPreparation(int startId) {
        // apply writes asynchronously; the in-memory values are visible to readers in the same
        // process at once.
        getSharedPreferences("notification_prefs", MODE_PRIVATE).edit()
                .putBoolean("is_need_to_notify_user", true)
                .putString("notification_type", SERVICE_PREPARATION_REMINDER)
                .apply();

        // With request code 0 and FLAG_UPDATE_CURRENT every reminder reuses one PendingIntent;
        // FLAG_IMMUTABLE is required from API 31.
        PendingIntent openApp = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        getSystemService(NotificationManager.class).notify(REMINDER_NOTIFICATION_ID, buildNotification(
                "Preparation time is over", "Pack the accepted order and mark it ready.", openApp));

        // Stops only once the reminder of the latest start has fired.
        stopSelf(startId);
    }

    /**
     * The foreground notification passes a null content intent, so tapping it opens nothing;
     * auto-cancel removes the reminder once tapped.
     */
    private Notification buildNotification(String title, String description, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
