/*
 * Tests both ways MainActivity handles a colour pick, and the fallback for an unrecognised saved
 * colour. pick finds the colour's index in theme_colors and clicks that row, so the tests name
 * colours rather than positions. Each result is checked twice: in the saved preference string and
 * in the background of the popup page that opens.
 */
package com.belrorio.smspopuppro;

import static com.belrorio.smspopuppro.TestHelper.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.util.Globals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	void pick(MainActivity main, String color) {
		int position = Arrays.asList(main.getResources().getStringArray(R.array.theme_colors)).indexOf(color);
		((ListView) main.findViewById(R.id.lThemeColors)).performItemClick(null, position, position);
		idle();
	}

	String savedColor() {
		// The null default makes a colour that was never saved read as null, not red, so the
		// assertions see only what was actually stored.
		return Globals.loadStringPreferences("popup_theme_primary_color", "preferences", app, null);
	}

	@Test
	public void pickedColourIsSavedAndPreviewed() {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		pick(main, "teal");
		assertEquals("teal", savedColor());

		Intent preview = lastStarted();
		assertTrue(preview.getBooleanExtra("PREVIEW_MODE", false));
		SampleFragment page = page(popup(preview), 0);
		assertEquals(app.getString(R.string.preview_message), text(page, R.id.tMessage));
		assertEquals(app.getColor(R.color.teal_500), background(page));
		// The preview wrote nothing to the templates table.
		assertEquals(0, new TemplateDAO(app).getTemplatesCount());
		// Preview mode leaves the colour list open for another pick.
		assertFalse(main.isFinishing());
	}

	@Test
	public void colourChangedFromThePopupShowsItAgainAtItsPosition() {
		receiveSms("+15555550123", "First", 5);
		receiveSms("5555550199", "Second", 9);
		// Page 1 holds Second, so POSITION 1 must travel through MainActivity and back for the
		// reopened pager to land on it.
		click(page(popup(lastStarted()), 1), R.id.bChangeTheme);

		MainActivity main = start(MainActivity.class, lastStarted());
		pick(main, "indigo");
		assertEquals("indigo", savedColor());
		assertTrue(main.isFinishing());

		PopupActivity popup = popup(lastStarted());
		assertEquals(1, ((ViewPager) popup.findViewById(R.id.pager)).getCurrentItem());
		SampleFragment page = page(popup, 1);
		assertEquals("Second", text(page, R.id.tMessage));
		assertEquals(app.getColor(R.color.indigo_500), background(page));
	}

	@Test
	public void unknownSavedColourShowsRedAndIsReset() {
		// A saved name the popup does not recognise is drawn in red, and red is written back over
		// it.
		Globals.savePreferences("popup_theme_primary_color", "yellow", "preferences", app, "red");
		receiveSms("+15555550123", "First", 5);

		assertEquals(app.getColor(R.color.red_500), background(page(popup(lastStarted()), 0)));
		assertEquals("red", savedColor());
	}
}
