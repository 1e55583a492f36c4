/*
 * Holds one notification's settings in an object and posts them through NotificationManager when
 * show is called. The constructors set title, text, id and tap intent, plus either the flags or
 * the icon name, and keep the field defaults for the rest. show makes sure the high-importance
 * channel exists on Android O and later, then resolves the icon by name and builds the
 * notification with NotificationCompat. It posts the notification under id, which also lets
 * cancelNotification remove it and lets a later post replace it.
 */
package com.belrorio.smspopuppro.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belrorio.smspopuppro.R;

public class SystemNotification {
    Context context;
    String title, text;
    Intent intent;
    boolean sound = true;
    boolean turnOnScreen = false;
    /**
     * The id serves both as the notification id and as the PendingIntent request code.
     */
    int id = -1;
    /**
     * A resource name looked up in the app's mipmap folder, not a file path.
     */
    String image = "ic_launcher";
    String ticker = "Notification";
    boolean autoCancel = false;
    boolean ongoing = false;
    public SystemNotification(String title, String text, Context c, int id, Intent intent) {
        this.title = title;
        this.text = text;
        this.context = c;
        this.id = id;
        this.intent = intent;
    }
    public SystemNotification(String title, String text, Context c, int id, Intent intent, boolean autoCancel, boolean sound, boolean ongoing) {
        this.title = title;
        this.text = text;
        this.context = c;
        this.id = id;
        this.intent = intent;
        this.autoCancel = autoCancel;
        this.sound = sound;
        this.ongoing = ongoing;
    }
    public SystemNotification(String title, String text, String image, Context c, int id, Intent intent) {
        this.title = title;
        this.text = text;
        this.image = image;
        this.context = c;
        this.id = id;
        this.intent = intent;
    }
    public void show() {
        try {
            NotificationManager notificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating one whose id already exists does not
            // change its importance or vibration, so these settings take effect only the first
            // time.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String notificationChannelId = "channel_01";
                String channelName = "channel";
                String channelDescription = "Channel";
                NotificationChannel notificationChannel =
                        new NotificationChannel(notificationChannelId,
                                channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(
                        new long[] {
                                100,
                                200,
                                300,
                                400,
                                500,
                                400,
                                300,
                                200,
                                400
                        }
                );
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Resources resources = context.getResources();
            // getIdentifier resolves the name at runtime and gives 0 when no such mipmap exists.
            int notificationIcon =
                    resources.getIdentifier("com.belrorio.smspopuppro:mipmap/" + this.image,
                            null, null
                    );
            long when = System.currentTimeMillis();
            Uri sounduri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PendingIntent pendingIntent = null;
            if(this.intent != null) {
                // Using the notification id as request code keeps separate pending intents per id.
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching one.
                pendingIntent = PendingIntent.getActivity(
                        context, this.id, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // A null or empty title falls back to the generic notification string.
            if(!Globals.isValidValue(title)) {
                title = Globals.getStringFromResources(R.string.notification, context);
            }
            // Must match the channel created above. Before Android O the builder ignores it.
            String notificationChannelId = "channel_01";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,notificationChannelId)
                    .setSmallIcon(notificationIcon)
                    .setTicker(this.ticker)
                    .setWhen(when)
                    .setAutoCancel(autoCancel)
                    .setOngoing(ongoing)
                    .setContentTitle(title);
            if(pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            // On Android O and later the channel decides the sound, so this setting affects only
            // older versions.
            if (sound) {
                builder.setSound(sounduri);
            }
            builder.setContentText(this.text);
            Notification n = builder.build();
            notificationManager.notify(this.id, n);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the notification posted under this id. Unknown ids and failures are ignored.
     */
    public static void cancelNotification(Context context, int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch(Exception e) {}
    }
}
