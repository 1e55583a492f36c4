/*
 * Drives ListTemplatesActivity through the app. Messages arrive through receiveSms, the list is
 * reached by the main screen's button, and each row is built straight from the adapter to read its
 * views. One test closes a message in the popup and checks that the list, already open, shrinks on
 * its own.
 */
package com.belrorio.smspopuppro;

import static com.belrorio.smspopuppro.TestHelper.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.util.DateHelper;
import com.belrorio.smspopuppro.util.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListTemplatesActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	ListView openList() {
		return (ListView) openFromMain(R.id.bListTemplates, ListTemplatesActivity.class).findViewById(R.id.lTemplates);
	}

	View row(ListView rows, int position) {
		// A null convertView asks the adapter for a new row instead of a recycled one, so each
		// call shows the adapter's current items.
		return rows.getAdapter().getView(position, null, rows);
	}

	@Test
	public void listShowsPendingMessagesOldestFirstAndRefreshes() {
		// The third arguments arrive as 9, 5, 7, and the list shows them in the order 5, 7, 9.
		receiveSms("+15555550123", "See you at noon", 9);
		receiveSms("5555550199", "Call me back", 5);
		receiveSms("5555550100", "Running late", 7);
		ListView rows = openList();
		assertEquals(3, rows.getAdapter().getCount());

		View first = row(rows, 0);
		assertEquals("5555550199", text(first, R.id.phoneNumber));
		assertEquals("Call me back", text(first, R.id.text));
		String[] time = Globals.getTime(1797501900000L, app, null, null);
		assertEquals(time[0] + " (" + time[1] + ")", text(first, R.id.date));
		assertEquals(DateHelper.getTimeAgo(1797501900000L), text(first, R.id.timeAgo));
		// No contacts provider is set up in this test, so the sender has no name and the name view
		// is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.name).getVisibility());
		assertEquals("Running late", text(row(rows, 1), R.id.text));
		assertEquals("See you at noon", text(row(rows, 2), R.id.text));

		click(page(popup(new Intent(app, PopupActivity.class)), 0), R.id.bClose);
		// The same ListView, never reopened, now has two rows, so the open activity reloaded after
		// the close.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Running late", text(row(rows, 0), R.id.text));
	}

	@Test
	public void rowWithoutTimestampHidesDateAndTimeAgo() {
		// A timestamp of 0 counts as missing: the row keeps its text but hides both the date and
		// the time-ago views.
		new TemplateDAO(app).createTemplate(0, 0, "Undated", "5555550100", "", "sms");
		View row = row(openList(), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.text).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.date).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.timeAgo).getVisibility());
	}
}
