/*
 * Opens PremiumActivity through the main screen's button and checks its texts and the premium
 * flag. Opening the screen replaces a stored flag with the inventory's answer. A purchase started
 * from the button ends unpaid, and a user already flagged gets a toast instead.
 */
package com.belrorio.smspopuppro;

import static com.belrorio.smspopuppro.TestHelper.*;
import static org.junit.Assert.*;

import android.app.Application;

import com.belrorio.smspopuppro.util.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

	/**
	 * Key of the premium flag in the inapp preferences file.
	 */
	static final String PREMIUM = "com.belrorio.smspopuppro.inapp.premium";

	Application app = RuntimeEnvironment.getApplication();

	PremiumActivity open() {
		return openFromMain(R.id.bPremium, PremiumActivity.class);
	}

	@Test
	public void showsTheOfferAndStoresTheInventoryFlag() {
		Globals.savePreferences(PREMIUM, true, "inapp", app); // test only: a stale paid flag
		PremiumActivity premium = open();

		assertEquals("Go premium", text(premium.getWindow().getDecorView(), R.id.tPremiumTitle));
		assertEquals(app.getString(R.string.premium_message), text(premium.getWindow().getDecorView(), R.id.tPremiumMessage));
		String detail = text(premium.getWindow().getDecorView(), R.id.tPremiumDetail);
		assertTrue(detail.contains("SMS Popup Pro"));
		// The #APP_NAME# placeholder in the detail text is replaced by the app's name.
		assertFalse(detail.contains("#APP_NAME#"));
		// Opening the screen replaced the stale true with the inventory's answer.
		assertFalse(Globals.isPremiumUser(app));
	}

	@Test
	public void purchaseEndsUnpaid() {
		open().findViewById(R.id.vPremium).performClick();
		idle();
		assertFalse(Globals.isPremiumUser(app));
		// An unpaid ending shows no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void premiumUserIsToldSo() {
		PremiumActivity premium = open();
		// Set after opening, so the open-time inventory refresh cannot reset the flag before the
		// click.
		Globals.savePreferences(PREMIUM, true, "inapp", app); // test only
		premium.findViewById(R.id.vPremium).performClick();
		assertEquals("You are already a premium user", ShadowToast.getTextOfLatestToast());
	}
}
