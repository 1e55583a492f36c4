/*
 * Shows all stored templates in a ListView and keeps them current. onCreate loads the rows through
 * one TemplateDAO into a ListTemplatesAdapter and registers a receiver for
 * ACTION_REFRESH_TEMPLATES. Each broadcast makes the receiver reload the whole list from that same
 * DAO, and any component can trigger it with sendRefreshBroadcast. The DAO and the receiver both
 * last as long as the activity and are released together in onDestroy.
 */
package com.belrorio.smspopuppro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.belrorio.smspopuppro.adapter.ListTemplatesAdapter;
import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.util.Globals;

/**
 * Lists the pending messages and reloads them whenever sendRefreshBroadcast is sent.
 */
public class ListTemplatesActivity extends Activity implements ActivityDynamics {

	public static final String TAG = "ListTemplatesActivity";

	public static final String ACTION_REFRESH_TEMPLATES = "com.belrorio.smspopuppro.REFRESH_TEMPLATES";

	private TemplateDAO mTemplateDao;

	private ListTemplatesAdapter mAdapter;

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Replaces the items with a fresh full query, so inserts and deletes both show. This
			// needs mTemplateDao to still be open, which holds until releaseResources runs.
			mAdapter.setItems(mTemplateDao.getAllTemplates());
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_templates);

		mTemplateDao = new TemplateDAO(this);
		mAdapter = new ListTemplatesAdapter(this, mTemplateDao.getAllTemplates(), mTemplateDao);

		ListView lTemplates = (ListView) findViewById(R.id.lTemplates);
		lTemplates.setAdapter(mAdapter);

		registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH_TEMPLATES));
	}

	public static void sendRefreshBroadcast(Context context) {

		Globals.sendGenericBroadcast(context, ACTION_REFRESH_TEMPLATES, null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		releaseResources();
	}

	public void releaseResources() {

		// Pairs with the registerReceiver call in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so this must run once per created activity.
		unregisterReceiver(mRefreshReceiver);
		mTemplateDao.close();
	}
}
