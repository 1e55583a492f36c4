/*
 * Shows the premium offer screen and runs the in-app purchase of the premium item through
 * IabHelper. onCreate fills the title and message from intent extras, then starts helper setup;
 * once setup succeeds, an inventory query runs and mReceivedInventoryListener stores whether the
 * premium item is owned in the "inapp" preferences. Tapping vPremium starts the purchase flow with
 * request code 10002 unless Globals already reports a premium user. The result returns through
 * onActivityResult to the helper, which calls mPurchaseFinishedListener. Every listener shares
 * mHelper and returns early once releaseResources has set it to null on destroy.
 */
package com.belrorio.smspopuppro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrorio.smspopuppro.inappbilling.util.IabHelper;
import com.belrorio.smspopuppro.inappbilling.util.IabResult;
import com.belrorio.smspopuppro.inappbilling.util.Inventory;
import com.belrorio.smspopuppro.inappbilling.util.Purchase;
import com.belrorio.smspopuppro.util.Globals;

public class PremiumActivity extends Activity implements View.OnClickListener, ActivityDynamics {

	public static final String TAG = "PremiumActivity";

	// The helper object
	IabHelper mHelper;

	Resources res;

	View vPremium;
	TextView tPremiumTitle, tPremiumDetail, tPremiumMessage;

	String premiumTitle, premiumMessage;

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_premium);

		activity = this;
		res = getResources();

		initViews();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();

			if (extras != null) {

				premiumTitle = extras.getString("PREMIUM_TITLE");
				premiumMessage = extras.getString("PREMIUM_MESSAGE");
				// The "#APP_NAME#" token in the detail string is replaced with the app name. The
				// three texts are set only when the intent carries extras, so otherwise the layout
				// defaults stay.
				tPremiumDetail.setText(res.getString(R.string.go_premium_detail).replace("#APP_NAME#", res.getString(R.string.app_name)));
				tPremiumTitle.setText(premiumTitle);
				tPremiumMessage.setText(premiumMessage);
			}
		}

		// The helper is built before setup starts, and the listener fields below read this same
		// field.
		mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}

				// The activity may have been destroyed, and mHelper released to null, while setup
				// was still running.
				if (mHelper == null) {
					return;
				}

				try {
					mHelper.queryInventoryAsync(mReceivedInventoryListener);
				} catch (Exception e) {
				}
			}
		});
	}

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (mHelper == null) {
				return;
			}
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Find item
			boolean premiumItem = inventory.hasPurchase("com.belrorio.smspopuppro.inapp.premium");

			// The owned flag is written under the SKU key in the "inapp" preferences, so a query
			// without the purchase stores false as well as true.
			Globals.savePreferences("com.belrorio.smspopuppro.inapp.premium", premiumItem, "inapp", activity);
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (mHelper == null) {
				return;
			}
			if (result.isFailure()) {
				return;
			}

			// Only the premium SKU is recorded as owned, but the thanks toast appears for any
			// successful purchase.
			if (purchase.getSku().equals("com.belrorio.smspopuppro.inapp.premium")) {

				Globals.savePreferences("com.belrorio.smspopuppro.inapp.premium", true, "inapp", activity);
			}

			Globals.showToastMessage(Globals.getStringFromResources(R.string.inapp_thanks, activity), activity);
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (mHelper == null) {
				return;
			}

			// Only a successful consumption is logged; nothing is provisioned here.
			if (result.isSuccess()) {

				Log.d(TAG, "Consumption successful. Provisioning.");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results with request code 10002, the code onClick passes, are given to the
		// helper. A false return means the helper did not handle the result, and super runs again.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10002) {
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	public void onPurchaseButtonClicked(String sku, int requestCode) {

		try {
			// The helper's in-progress async marker is cleared before launching so the new flow
			// can start. Any exception is only printed.
			mHelper.flagEndAsync();
			mHelper.launchPurchaseFlow(activity, sku, requestCode, mPurchaseFinishedListener, "mypurchasetoken");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		releaseResources();
	}

	private void initViews() {

		vPremium = findViewById(R.id.vPremium);
		vPremium.setOnClickListener(this);

		tPremiumTitle = (TextView) findViewById(R.id.tPremiumTitle);
		tPremiumDetail = (TextView) findViewById(R.id.tPremiumDetail);
		tPremiumMessage = (TextView) findViewById(R.id.tPremiumMessage);
	}

	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.vPremium) {
			if (!Globals.isPremiumUser(activity)) {
				onPurchaseButtonClicked("com.belrorio.smspopuppro.inapp.premium", 10002);
			} else {
				Globals.showToastMessage(Globals.getStringFromResources(R.string.you_are_already_a_premium_user, activity), activity);
			}
		}
	}

	/**
	 * Called from onDestroy. Nulling mHelper makes late listener callbacks return early.
	 */
	public void releaseResources() {

		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}
}
