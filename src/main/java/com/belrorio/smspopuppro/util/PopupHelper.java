/*
 * Launches the SMS popup screen and posts the matching status-bar notification, both aimed at
 * PopupActivity. showPopup packs the message details into extras and starts the activity through
 * Globals. showNotification posts a SystemNotification whose text callers can build with
 * getNotificationText from a message count.
 */
package com.belrorio.smspopuppro.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.belrorio.smspopuppro.PopupActivity;
import com.belrorio.smspopuppro.R;

public class PopupHelper {
    /**
     * These extra keys are the names PopupActivity reads back. FLAG_ACTIVITY_NEW_TASK allows
     * starting from a context that is not an activity.
     */
    public static void showPopup(Context context, String primaryColor, String message, String sender, long time, boolean previewMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("PREVIEW_MODE",previewMode);
        bundle.putString("THEME_BACKGROUND_PRIMARY_COLOR",primaryColor);
        bundle.putString("MESSAGE",message);
        bundle.putString("SENDER",sender);
        bundle.putLong("TIMESTAMP",time);
        Globals.startGenericActivity(context,bundle,Intent.FLAG_ACTIVITY_NEW_TASK, PopupActivity.class);
    }
    public static void showNotification(Context context, String content,  boolean silentSms) {
        if(!silentSms) { //Show notification only if not silentSms
            try {
                Resources res = context.getResources();
                Intent notificationIntent = new Intent(context,PopupActivity.class);
                // Posts with id 0 and autoCancel, sound and ongoing all false, so each call
                // replaces the previous notification from this helper rather than stacking.
                // Failures are ignored.
                SystemNotification generalNotification =
                        new SystemNotification(
                                res.getString(R.string.app_name),
                                content,
                                context,
                                0,
                                notificationIntent,
                                false,
                                false,
                                false
                        );
                generalNotification.show();
            } catch(Exception e) {
            }
        }
    }
    /**
     * Puts the count before the received-message text with a space between; for example, 3 gives
     * "3 " followed by the new_sms_received string.
     */
    public static String getNotificationText(Context context, int smsCount) {
        Resources res = context.getResources();
        String content = " " + res.getString(R.string.new_sms_received);
        try {
            if(smsCount > 1) {
                content = " " + res.getString(R.string.new_sms_received);
            }
            content = String.valueOf(smsCount) + content;
        } catch(Exception e) {}
        return content;
    }
}
