/*
 * Builds the list of Templates to page: from the intent extras in preview mode, otherwise from a
 * single TemplateDAO query. It then hands the list to FragmentStatePagerAdapterFragment and moves
 * to the requested page. With nothing to show it finishes before any pager is set up.
 */
package com.belrorio.smspopuppro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.model.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the pending messages, oldest first. In preview mode it pages a single message made from
 * the extras, which is stored nowhere.
 */
public class PopupActivity extends FragmentActivity {

	public static final String TAG = "PopupActivity";

	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_popup);

		List<Template> items;
		int position = 0;

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getBoolean("PREVIEW_MODE")) {

			Template item = new Template();
			item.setText(extras.getString("MESSAGE"));
			item.setPhoneNumber(extras.getString("SENDER"));
			item.setTimestamp(extras.getLong("TIMESTAMP"));
			// An empty reply matches what SmsReceiver stores for a fresh message, so the preview
			// page starts with a blank draft.
			item.setReply("");
			items = new ArrayList<Template>();
			items.add(item);
		} else {

			TemplateDAO templateDao = new TemplateDAO(this);
			items = templateDao.getAllTemplates();
			// The DAO is closed as soon as the list is read, before any page is built.
			templateDao.close();

			if (extras != null) {
				// POSITION is honoured only for stored messages; preview always opens on page 0.
				position = extras.getInt("POSITION", 0);
			}
		}

		// Reached when the table is empty, for example when the popup is opened again after the
		// last message was closed.
		if (items.isEmpty()) {
			finish();
			return;
		}

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapterFragment(getSupportFragmentManager(), items));
		// ViewPager clamps a POSITION past the last page to the last page.
		pager.setCurrentItem(position);
	}
}
