/*
 * Joins the SMS parts delivered in one broadcast into a single text and stores it through
 * TemplateDAO. It then updates the notification with the new pending count, tells any open list to
 * reload, and starts the popup in the saved colour. The store comes first, so the count and the
 * list refresh both include the new message.
 */
package com.belrorio.smspopuppro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.util.Globals;
import com.belrorio.smspopuppro.util.PopupHelper;

/**
 * Keeps each incoming SMS as a pending message, posts the notification and opens the popup.
 */
public class SmsReceiver extends BroadcastReceiver {

	public static final String TAG = "SmsReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// A broadcast with no readable messages stores nothing and shows nothing.
		if (messages == null || messages.length == 0) {
			return;
		}

		// the parts of one long message
		StringBuilder text = new StringBuilder();
		for (SmsMessage message : messages) {
			text.append(message.getMessageBody());
		}
		// Sender and time come from the first part only; a three-part message carries part one's
		// timestamp.
		String sender = messages[0].getOriginatingAddress();
		long timestamp = messages[0].getTimestampMillis();

		TemplateDAO templateDao = new TemplateDAO(context);
		// The reply is stored empty, and the popup's reply box later shows that value as the
		// draft.
		templateDao.createTemplate(timestamp, 0, text.toString(), sender, "", "sms");
		int count = templateDao.getTemplatesCount();
		templateDao.close();

		PopupHelper.showNotification(context, PopupHelper.getNotificationText(context, count), false);

		ListTemplatesActivity.sendRefreshBroadcast(context);

		// Falls back to red when no colour has ever been saved.
		String themePrimaryColor = Globals.loadStringPreferences("popup_theme_primary_color", "preferences", context, "red");
		PopupHelper.showPopup(context, themePrimaryColor, text.toString(), sender, timestamp, false);
	}
}
