/*
 * Binds a list of Template records to the rows of a list view. Each row shows the contact matched
 * to the template's phone number, its text, its date and how long ago it was. The list is held as
 * given, and setItems swaps it. getCount, getItem and getItemId each treat a null or empty list as
 * empty, and getView builds or reuses a row through ViewHolder before filling it from getItem.
 */
package com.belrorio.smspopuppro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.smspopuppro.R;
import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.model.Contact;
import com.belrorio.smspopuppro.model.Template;
import com.belrorio.smspopuppro.util.ContactHelper;
import com.belrorio.smspopuppro.util.DateHelper;
import com.belrorio.smspopuppro.util.Globals;

import java.util.List;

public class ListTemplatesAdapter extends BaseAdapter {
	public static final String TAG = "ListTemplatesAdapter";

	private LayoutInflater mInflater;
	private List<Template> mItems;
	private Context mContext;
	private Resources res;
	private TemplateDAO mTemplateDao;

	public ListTemplatesAdapter(Context context, List<Template> items,
			TemplateDAO tdao) {
		setItems(items);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		res = mContext.getResources();
		mTemplateDao = tdao;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view shows nothing instead of failing.
		return (getItems() != null && !getItems().isEmpty()) ? getItems()
				.size() : 0;
	}

	@Override
	public Template getItem(int position) {
		// Returns null for a null or empty list; for a non-empty list, an out-of-range position
		// goes straight to List.get.
		return (getItems() != null && !getItems().isEmpty()) ? getItems()
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the template's database id, so ids stay tied to records rather than to places in
		// the list; with no items it falls back to the position itself.
		return (getItems() != null && !getItems().isEmpty()) ? getItems().get(
				position).getId() : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;

		try {
			// Rows are inflated only when no recycled view is given; the child views found here
			// are cached in a ViewHolder stored as the view's tag, so later binds skip
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.notification_item_layout, viewGroup, false);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phoneNumber = (TextView) convertView
						.findViewById(R.id.phoneNumber);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.timeAgo = (TextView) convertView
						.findViewById(R.id.timeAgo);

				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Template item = getItem(position);
			if (item != null) {
				// Looks up the contact for the template's number on every bind, passing a resource
				// name as the third argument to ContactHelper.getContact.
				Contact contact = ContactHelper.getContact(mContext,
						item.getPhoneNumber(), "ic_person_outline_black_48dp");

				// Each field is hidden when Globals.isValidValue rejects it, so empty values take
				// no space in the row.
				holder.name.setText(contact.getName());
				holder.name
						.setVisibility(Globals.isValidValue(contact.getName()) ? View.VISIBLE
								: View.GONE);

				holder.phoneNumber.setText(item.getPhoneNumber());
				holder.phoneNumber
						.setVisibility(Globals.isValidValue(item
								.getPhoneNumber()) ? View.VISIBLE : View.GONE);

				holder.text.setText(item.getText());
				holder.text.setVisibility(Globals.isValidValue(item.getText()) ? View.VISIBLE
						: View.GONE);

				String[] time = null;

				// Without a positive timestamp, time stays null and the date line is hidden below;
				// text left from a recycled row stays set but is not shown.
				if (item.getTimestamp() > 0) {
					time = Globals.getTime(item.getTimestamp(), mContext,
							null, null);

					// Joins the first two entries of the array from Globals.getTime as first
					// (second); for example, entries a and b give a (b).
					String dateTime = Globals.getValueFromIndex(time, 0) + " ("
							+ Globals.getValueFromIndex(time, 1) + ")";

					holder.date.setText(dateTime);
				}

				holder.date
						.setVisibility(Globals.isValidValue(time) ? View.VISIBLE
								: View.GONE);

				// timeAgo is set even for a zero timestamp, but it is only shown when the
				// timestamp is positive.
				holder.timeAgo.setText(DateHelper.getTimeAgo(item
						.getTimestamp()));
				holder.timeAgo
						.setVisibility(item.getTimestamp() > 0 ? View.VISIBLE
								: View.GONE);

				holder.icon.setImageDrawable(contact.getPhoto());
			}
		} catch (Exception e) {
			// Any failure while binding is printed and the row is still returned, possibly with
			// some fields not yet set.
			e.printStackTrace();
		}

		return convertView;
	}

	/* Views */
	class ViewHolder {
		TextView name;
		TextView phoneNumber;
		TextView timeAgo;
		TextView text;
		TextView date;

		ImageView icon;
	}

	/* Getters/Setters */
	public List<Template> getItems() {
		return mItems;
	}

	public void setItems(List<Template> items) {
		// Replaces the list reference without copying it; every adapter method reads whatever list
		// is held at the time of the call.
		this.mItems = items;
	}
}
