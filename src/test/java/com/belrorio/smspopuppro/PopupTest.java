/*
 * End-to-end tests of the popup pages. Before each test, two SMS arrive through the app's
 * receiver. Each test acts on a page through its views, then checks the result in the stored
 * table, the shadowed notification, SMS and toast services, or the intent the click started.
 */
package com.belrorio.smspopuppro;

import static com.belrorio.smspopuppro.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.internal.telephony.ISms;
import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.model.Template;
import com.belrorio.smspopuppro.util.Globals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void twoSmsArrive() {
		// the newer one arrives first
		receiveSms("+15555550123", "See you at noon", 9);
		// Received as 9 then 5, yet table order puts Call me back first, which is why page 0 holds
		// that message in every test.
		receiveSms("5555550199", "Call me back", 5);
	}

	PopupActivity open() {
		return popup(lastStarted());
	}

	List<Template> pending() {
		// A new DAO on each call reads the current table, so the result reflects earlier clicks.
		return new TemplateDAO(app).getAllTemplates();
	}

	List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	String notificationText() {
		// Reads index 0 only. After two messages there is one notification, updated in place, so
		// that entry holds the current text.
		return notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	void type(SampleFragment page, String reply) {
		((EditText) page.getView().findViewById(R.id.eReply)).setText(reply);
	}

	@Test
	public void smsIsStoredNotifiedAndOpensThePopup() {
		List<Template> pending = pending();
		assertEquals(2, pending.size());
		assertEquals("Call me back", pending.get(0).getText());
		assertEquals("5555550199", pending.get(0).getPhoneNumber());
		assertEquals(1797501900000L, pending.get(0).getTimestamp()); // 2026-12-17 10:05 UTC
		assertEquals("", pending.get(0).getReply());
		assertEquals(1, notifications().size());
		// The count is the number of pending rows after the second store.
		assertEquals("2 new SMS received", notificationText());

		Intent popup = lastStarted();
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("Call me back", popup.getStringExtra("MESSAGE"));
		// The default of true means the assertion passes only when the extra is present and false.
		assertFalse(popup.getBooleanExtra("PREVIEW_MODE", true));
	}

	@Test
	public void popupPagesPendingMessagesOldestFirst() {
		PopupActivity popup = open();
		assertEquals(2, ((ViewPager) popup.findViewById(R.id.pager)).getAdapter().getCount());

		SampleFragment page = page(popup, 0);
		assertEquals("Call me back", text(page, R.id.tMessage));
		assertEquals("5555550199", text(page, R.id.tSender));
		String[] time = Globals.getTime(1797501900000L, app, null, null);
		assertEquals(time[0] + " (" + time[1] + ")", text(page, R.id.tTimestamp));
		assertEquals(app.getColor(R.color.red_500), background(page));
		assertEquals("See you at noon", text(page(popup, 1), R.id.tMessage));
	}

	@Test
	public void replySendsTheTextAndMovesOn() {
		// a phone's SMS service
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			public IBinder asBinder() {
				return new Binder();
			}
		});
		PopupActivity popup = open();
		SampleFragment page = page(popup, 0);
		type(page, "On my way");
		// The result is dropped so that the later lastStarted call reads what the reply click
		// started, not the popup opened before it.
		lastStarted();
		click(page, R.id.bReply);

		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("5555550199", sent.getDestinationAddress());
		// Compared as the joined parts because the send goes through the multipart call.
		assertEquals("On my way", String.join("", sent.getParts()));
		// A reply deletes the message, finishes this popup and starts a new one for the remaining
		// message, whose count the notification now shows.
		assertEquals(1, pending().size());
		assertTrue(popup.isFinishing());
		assertEquals(PopupActivity.class.getName(), lastStarted().getComponent().getClassName());
		assertEquals("1 new SMS received", notificationText());
	}

	@Test
	public void emptyReplySendsNothing() {
		SampleFragment page = page(open(), 0);
		click(page, R.id.bReply);

		// An empty reply box only raises a toast: nothing is sent and nothing is deleted.
		assertEquals("Missing text", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertEquals(2, pending().size());
	}

	@Test
	public void replyDraftIsKept() {
		type(page(open(), 1), "Draft");
		// Row 1 is page 1's message, See you at noon, which now holds the typed draft.
		assertEquals("Draft", pending().get(1).getReply());

		// A third SMS restarts the popup. 30 sorts last, so page 1 is still the drafted message
		// and shows the saved draft.
		receiveSms("5555550100", "Third", 30);
		assertEquals("Draft", text(page(open(), 1), R.id.eReply));
	}

	@Test
	public void closeDeletesAndShowsTheNextThenCancelsTheNotification() {
		PopupActivity popup = open();
		click(page(popup, 0), R.id.bClose);
		assertEquals(1, pending().size());
		assertEquals("See you at noon", pending().get(0).getText());
		assertTrue(popup.isFinishing());
		assertEquals("1 new SMS received", notificationText());

		popup = open();
		click(page(popup, 0), R.id.bClose);
		// Closing the last message cancels the notification and starts no new popup.
		assertEquals(0, pending().size());
		assertTrue(notifications().isEmpty());
		assertTrue(popup.isFinishing());
		assertNull(lastStarted());
		assertTrue(popup(new Intent(app, PopupActivity.class)).isFinishing()); // nothing pending
	}

	@Test
	public void minimizeKeepsTheMessage() {
		PopupActivity popup = open();
		click(page(popup, 0), R.id.bMinimize);
		assertTrue(popup.isFinishing());
		// Minimize finishes the popup without touching the table.
		assertEquals(2, pending().size());
	}

	@Test
	public void callDialsTheSender() {
		click(page(open(), 0), R.id.bCall);
		Intent call = lastStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The stored number itself is dialled, not a looked-up contact.
		assertEquals("tel:5555550199", call.getDataString());
	}

	@Test
	public void openThreadViewsTheConversation() {
		click(page(open(), 0), R.id.bOpenThread);
		Intent thread = lastStarted();
		assertEquals(Intent.ACTION_VIEW, thread.getAction());
		assertEquals("sms:5555550199", thread.getDataString());
	}

	@Test
	public void speakReadsAloudAndStops() {
		SampleFragment page = page(open(), 0);
		// tts is a private field of SampleFragment, read by reflection so that its shadow can be
		// inspected.
		TextToSpeech tts = ReflectionHelpers.getField(page, "tts");
		click(page, R.id.bSpeak);
		assertEquals("Call me back", shadowOf(tts).getLastSpokenText());
		assertFalse(shadowOf(tts).isStopped());

		// The same button toggles: a second press stops the speech.
		click(page, R.id.bSpeak);
		assertTrue(shadowOf(tts).isStopped());
	}

	@Test
	public void cancelTextEmptiesTheReply() {
		SampleFragment page = page(open(), 0);
		type(page, "Never mind");
		click(page, R.id.bCancelText);
		assertEquals("", text(page, R.id.eReply));
	}

	/** Knows one number: contact 7, Ann. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns follow the caller's projection, so the row's values must be
			// given as id then name, the order ContactHelper asks for.
			MatrixCursor cursor = new MatrixCursor(projection);
			// getLastPathSegment decodes the %2B that Uri.encode produced, so the plain +1 form
			// matches.
			if ("+15555550123".equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] {"7", "Ann"});
			}
			return cursor;
		}
		/**
		 * The lookup only queries; the other operations return empty results.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactPhotoOpensAKnownContactOnly() {
		// Registered under ContactsContract.AUTHORITY before the popup opens, so ContactHelper's
		// lookups reach this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PopupActivity popup = open();

		// Page 0's 5555550199 is unknown to the provider: its name is empty and tapping the photo
		// starts nothing.
		SampleFragment unknown = page(popup, 0);
		assertEquals("", text(unknown, R.id.tName));
		click(unknown, R.id.iContact);
		assertNull(lastStarted());

		SampleFragment known = page(popup, 1);
		assertEquals("Ann", text(known, R.id.tName));
		click(known, R.id.iContact);
		Intent contact = lastStarted();
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		// The id 7 from the provider becomes the path of the contact's view URI.
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), contact.getData());
	}

	@Test
	public void messageBodySharesTheText() {
		click(page(open(), 0), R.id.lMessage);
		// The share goes through a chooser, and the ACTION_SEND intent itself sits in
		// EXTRA_INTENT.
		Intent chooser = lastStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Call me back", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationOpensThePopup() throws Exception {
		// Takes the popup started by the setup SMS, so the final check sees only what the
		// notification's PendingIntent starts.
		lastStarted();
		notifications().get(0).contentIntent.send();
		// Lets the sent PendingIntent be delivered before the last started intent is read.
		idle();
		assertEquals(PopupActivity.class.getName(), lastStarted().getComponent().getClassName());
	}
}
