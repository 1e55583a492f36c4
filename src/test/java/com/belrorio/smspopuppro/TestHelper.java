/*
 * Builds SMS deliveries as GSM PDUs and broadcasts them, starts activities, and reads text, clicks
 * and colours on popup pages in Robolectric tests. Steps that can post work (receiving, starting,
 * clicking) idle the main looper afterwards, so receivers, lifecycle callbacks and click handlers
 * finish before the test checks results.
 */
package com.belrorio.smspopuppro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Delivers SMS as the phone does, and finds popup pages. */
class TestHelper {

	/** An SMS_RECEIVED broadcast of one GSM deliver PDU (UCS-2 text), sent 2026-12-17 10:mm UTC. */
	static void receiveSms(String sender, String text, int minute) {
		String digits = sender.replace("+", "");
		StringBuilder hex = new StringBuilder("0004");
		// The address length counts digits, not octets, and the type octet is 91 for a leading
		// plus and 81 otherwise, so "+123" gives "0391".
		hex.append(String.format("%02X%s", digits.length(), sender.startsWith("+") ? "91" : "81"));
		// An odd digit count gets an F filler so the pair swap below never reads past the end.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			// Semi-octet order writes each digit pair swapped, so "123F" becomes "21F3".
			hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
		}
		// The minute is also written as swapped semi-octets, so 35 becomes "53"; minutes must stay
		// within 0 to 99 to fill exactly two digits.
		hex.append("0008").append("62217101").append(minute % 10).append(minute / 10).append("0000");
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The length is the UTF-16BE byte count, two per BMP character, and must stay below 256 to
		// fit two hex digits.
		hex.append(String.format("%02X", body.length));
		for (byte b : body) {
			hex.append(String.format("%02X", b));
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {HexFormat.of().parseHex(hex)}).putExtra("format", "3gpp"));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity started last; the ones before it are dropped. */
	static Intent lastStarted() {
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		Intent last = shadow.getNextStartedActivity();
		shadow.clearNextStartedActivities();
		return last;
	}

	/** Creates, starts and shows the activity for this intent, as Android does. */
	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() drives create, start, resume and visible before the looper is idled.
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return started;
	}

	/** Taps a MainActivity button and opens the activity it starts. */
	static <T extends Activity> T openFromMain(int buttonId, Class<T> activity) {
		start(MainActivity.class, null).findViewById(buttonId).performClick();
		return start(activity, lastStarted());
	}

	static PopupActivity popup(Intent intent) {
		return start(PopupActivity.class, intent);
	}

	static SampleFragment page(FragmentActivity popup, int position) {
		for (Fragment fragment : popup.getSupportFragmentManager().getFragments()) {
			// Every fragment is cast to SampleFragment, so any other fragment type throws; null is
			// returned when no page has that position.
			if (((SampleFragment) fragment).getTemplate().getPosition() == position) {
				return (SampleFragment) fragment;
			}
		}
		return null;
	}

	static String text(SampleFragment page, int id) {
		return text(page.getView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void click(SampleFragment page, int id) {
		page.getView().findViewById(id).performClick();
		idle();
	}

	static int background(SampleFragment page) {
		// The background must be a ColorDrawable, or the cast throws.
		return ((ColorDrawable) page.getView().findViewById(R.id.vThemeBackground).getBackground()).getColor();
	}
}
