/*
 * onCreate reads CHANGE_THEME and POSITION from the starting intent into fields once. onItemClick
 * then uses those fields to decide whether a pick reopens PopupActivity or shows a preview through
 * PopupHelper. A colour travels only as its name from the theme_colors array and is stored under
 * popup_theme_primary_color before either branch runs.
 */
package com.belrorio.smspopuppro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrorio.smspopuppro.util.Globals;
import com.belrorio.smspopuppro.util.PopupHelper;

/**
 * The launcher: picks the popup colour and opens the pending list and the premium screen. Started
 * from the popup with CHANGE_THEME, a pick brings the popup back at POSITION in the new colour.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "MainActivity";

	Resources res;

	String[] themeColors;

	/**
	 * These two fields keep their defaults when the activity is started without extras, as from
	 * the launcher: no theme change, page 0.
	 */
	boolean changeTheme = false;

	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		res = getResources();
		themeColors = res.getStringArray(R.array.theme_colors);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing keys fall back to false and 0, so an intent carrying only CHANGE_THEME
			// reopens the popup on its first page.
			changeTheme = extras.getBoolean("CHANGE_THEME", false);
			position = extras.getInt("POSITION", 0);
		}

		ListView lThemeColors = (ListView) findViewById(R.id.lThemeColors);
		lThemeColors.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, themeColors));
		lThemeColors.setOnItemClickListener(this);

		findViewById(R.id.bListTemplates).setOnClickListener(this);
		findViewById(R.id.bPremium).setOnClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		String color = themeColors[index];
		// Saved first because the reopened popup receives only POSITION in its extras. The new
		// colour therefore has to be stored before that popup starts.
		Globals.savePreferences("popup_theme_primary_color", color, "preferences", this, "red");

		if (changeTheme) {

			Bundle extras = new Bundle();
			extras.putInt("POSITION", position);
			Globals.startGenericActivity(this, extras, Intent.FLAG_ACTIVITY_NEW_TASK, PopupActivity.class);
			// This screen closes once the popup is reopened. The preview branch below stays open
			// for further picks.
			finish();
		} else {

			// The colour is passed directly here, and the final true asks for a preview. The tests
			// show this starts PopupActivity with PREVIEW_MODE and leaves the templates table
			// untouched.
			PopupHelper.showPopup(this, color, res.getString(R.string.preview_message), res.getString(R.string.preview_sender), System.currentTimeMillis(), true);
		}
	}

	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.bListTemplates) {
			Globals.startGenericActivity(this, null, 0, ListTemplatesActivity.class);
		} else if (id == R.id.bPremium) {

			Bundle extras = new Bundle();
			extras.putString("PREMIUM_TITLE", res.getString(R.string.premium_title));
			extras.putString("PREMIUM_MESSAGE", res.getString(R.string.premium_message));
			Globals.startGenericActivity(this, extras, 0, PremiumActivity.class);
		}
	}
}
