/*
 * Shows one stored incoming message (a Template) as a popup page with a reply box and buttons for
 * close, minimize, theme, call, thread, contact and speech. The template must be set before the
 * view is created, because onCreateView copies its fields in initParameters and then fills and
 * wires the views. Reply edits are written to TemplateDAO on each keystroke. Closing or sending
 * deletes the template, broadcasts a refresh, and either restarts PopupActivity when other
 * messages remain or cancels the notification and finishes. A TextToSpeech engine created in
 * onCreate is toggled by bSpeak through isTTSRunning and shut down with the DAO in onDestroy.
 */
package com.belrorio.smspopuppro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrorio.smspopuppro.dao.TemplateDAO;
import com.belrorio.smspopuppro.model.Contact;
import com.belrorio.smspopuppro.model.Template;
import com.belrorio.smspopuppro.util.ContactHelper;
import com.belrorio.smspopuppro.util.Globals;
import com.belrorio.smspopuppro.util.PopupHelper;
import com.belrorio.smspopuppro.util.SystemNotification;
import com.belrorio.smspopuppro.util.ThemeHelper;

import java.util.HashMap;
import java.util.Locale;

public class SampleFragment extends Fragment implements View.OnClickListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private static String TAG = SampleFragment.class.getSimpleName();

	private Resources res;

	private Context mContext;

	/**
	 * Copied from the template in initParameters. sender is used as the phone number for calling,
	 * opening the SMS thread, contact lookup and sending.
	 */
	private String message = "", sender = "", reply, title = "";

	private long timestamp;
	
	Drawable defaultContactIcon;

	private Contact contact;
	
	ImageView iContact;

	TextView tMessage, tSender, tName, tTimestamp;

	EditText eReply;
	

	View vPopupBody, vThemeBackground, lMessage;

	ImageButton bOpenThread, bClose, bReply;
	
	private int theme;
	
	ImageButton bSpeak;
	ImageButton bCancelText;

	// utility values
	String themePrimaryColor;

	ScrollView sMain;

	// database helper for the templates
	private TemplateDAO mTemplateDao;

	// The message shown by this fragment
	Template template;
	
	ImageButton bCall;
	
	ImageButton bChangeTheme;
	
	ImageButton bMinimize;
	
	/**
	 * Returns a fragment with no template. setTemplate must be called before its view is created,
	 * or initParameters dereferences null.
	 */
	public static Fragment getInstance() {
		
		return new SampleFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		res = mContext.getResources();

		mTemplateDao = new TemplateDAO(mContext);

		// The engine initialises asynchronously and reports later through onInit.
		tts = new TextToSpeech(mContext, this);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
		// create a new view
		View view = inflater.inflate(R.layout.popup_theme_standard, container, false);
		
		// init the layout parameters of the current class
		initParameters(0);

		// init the layout views of the activity
		initViews(view);

		// load data in the layout views of the activity
		loadViews();
		
		// init the listeners of the activity
		setListeners();
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		releaseResources();
	}
	
	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}
	
	/**
	 * Reads only from template, so it must run after setTemplate and before loadViews uses these
	 * fields.
	 */
	public void initParameters(int position) {
		
		// read the fields of the current message from "template"
		message = template.getText();
		sender = template.getPhoneNumber();
		timestamp = template.getTimestamp();
		reply = template.getReply();
	}
	
	private void initViews(View view) {
		
		tMessage = (TextView) view.findViewById(R.id.tMessage);
		
		tSender = (TextView) view.findViewById(R.id.tSender);
		
		tName = (TextView) view.findViewById(R.id.tName);
		
		tTimestamp = (TextView) view.findViewById(R.id.tTimestamp);
		
		bClose = (ImageButton) view.findViewById(R.id.bClose);
		bClose.setOnClickListener(this);
		
		bMinimize = (ImageButton) view.findViewById(R.id.bMinimize);
		bMinimize.setOnClickListener(this);
		
		bChangeTheme = (ImageButton) view.findViewById(R.id.bChangeTheme);
		bChangeTheme.setOnClickListener(this);
		
		bCall = (ImageButton) view.findViewById(R.id.bCall);
		bCall.setOnClickListener(this);
		
		bOpenThread = (ImageButton) view.findViewById(R.id.bOpenThread);
		bOpenThread.setOnClickListener(this);
		
		bReply = (ImageButton) view.findViewById(R.id.bReply);
		bReply.setOnClickListener(this);
		
		eReply = (EditText) view.findViewById(R.id.eReply);
		
		bSpeak =  (ImageButton) view.findViewById(R.id.bSpeak);
		bSpeak.setOnClickListener(this);
		
		bCancelText =  (ImageButton) view.findViewById(R.id.bCancelText);
		bCancelText.setOnClickListener(this);
		
		lMessage = view.findViewById(R.id.lMessage);
		lMessage.setOnClickListener(this);
		
		iContact = (ImageView) view.findViewById(R.id.iContact);
		iContact.setOnClickListener(this);
		
		vThemeBackground = view.findViewById(R.id.vThemeBackground);
		
		sMain = (ScrollView) view.findViewById(R.id.sMain);
		
		vPopupBody = view.findViewById(R.id.vPopupBody);
	}

	private void enableViews(boolean flag) {

		// bClose is made clickable whatever the flag, so the popup can always be dismissed even
		// when the other controls are off.
		bClose.setClickable(true);
		eReply.setEnabled(flag);
		bChangeTheme.setClickable(flag);
		bMinimize.setClickable(flag);
		bCall.setClickable(flag);
		bOpenThread.setClickable(flag);
		bSpeak.setClickable(flag);
		bReply.setClickable(flag);
		bCancelText.setClickable(flag);
	}

	private void loadViews() {

		enableViews(true);

		// Show field values
		tMessage.setText(this.message);
		tSender.setText(this.sender);

		String[] time = Globals.getTime(this.timestamp, mContext, null, null);
		// Joins the first two entries from getTime as "first (second)".
		String timeText = Globals.getValueFromIndex(time, 0) + " (" + Globals.getValueFromIndex(time, 1) + ")";
		
		tTimestamp.setText(timeText);

		// User the method getContact with the defaultIcon parameter
		contact = ContactHelper.getContact(mContext, sender, "ic_person_outline_white_48dp");
		tName.setText( contact.getName());

		iContact.setImageDrawable(contact.getPhoto());

		// Show template text into reply box
		eReply.setText(reply);

		// The saved theme name defaults to "red" and is mapped by ThemeHelper. Resources are then
		// found by name: for "red", color red_500 and drawable red_500_circle_drawable.
		String themePrimaryColor = Globals.loadStringPreferences("popup_theme_primary_color", "preferences", mContext, "red");

		themePrimaryColor = ThemeHelper.getThemePrimaryColor(mContext, themePrimaryColor);

		// Set theme background color
		vThemeBackground.setBackgroundColor(res.getColor(res.getIdentifier(themePrimaryColor + "_500", "color", mContext.getPackageName())));

		// Set background circle drawable
		bReply.setBackgroundResource(res.getIdentifier(themePrimaryColor + "_500_circle_drawable", "drawable", mContext.getPackageName()));

		// To set the scroll at the top of the page
		sMain.fullScroll(View.FOCUS_UP);
	}
	
	public void setListeners() {

		// Save every change of the reply text
		eReply.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

				// Each keystroke updates the stored reply, so a half-written reply survives
				// leaving the popup.
				updateReplyText(charSequence.toString());
			}

			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	public void onClick(View v) {

		Bundle extras = null;
		int id = v.getId();

		if (id == R.id.bClose) {
			deleteMessageAndRestart();
		} else if (id == R.id.bChangeTheme) {

			// Passes this message's position and a theme-change flag to MainActivity. The new-task
			// flag is set because the activity is started from a plain context.
			extras = new Bundle();
			extras.putInt("POSITION", template.getPosition());
			extras.putBoolean("CHANGE_THEME", true);
			Globals.startGenericActivity(mContext, extras, Intent.FLAG_ACTIVITY_NEW_TASK, MainActivity.class);

		} else if (id == R.id.bMinimize) {

			getActivity().finish();

		} else if (id == R.id.bCall) {

			// ACTION_CALL dials the sender directly instead of opening the dialer.
			Intent call = new Intent(Intent.ACTION_CALL);
			call.setData(Uri.parse("tel:" + sender));
			call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call);

		} else if (id == R.id.bOpenThread) {

			// An sms: URI opens the conversation with the sender in the messaging app.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", sender, null)));

		} else if (id == R.id.bReply) {

			String reply = eReply.getText().toString();

			// Empty or invalid text only shows a toast. After a send succeeds, the message is
			// deleted and the popup moves on; a failed send keeps it.
			if (Globals.isValidValue(reply)) {
				if (Globals.sendMsg(mContext, reply, sender)) {
					Globals.showToastMessage(Globals.getStringFromResources(R.string.sending_in_progress, mContext), mContext);
					deleteMessageAndRestart();
				} else {
					Globals.showToastMessage(Globals.getStringFromResources(R.string.error, mContext), mContext);
				}
			} else {
				Globals.showToastMessage(Globals.getStringFromResources(R.string.missing_text, mContext), mContext);
			}
		} else if (id == R.id.bCancelText) {
			eReply.setText("");
		} else if (id == R.id.bSpeak) {

			// bSpeak toggles speech: it stops playback while running and otherwise starts reading
			// the message.
			if (isTTSRunning) {
				stopTTS();
			} else {
				speakOut();
			}
		} else if (id == R.id.iContact) {

			// The contact card opens only when the lookup produced an id, which is appended to the
			// Contacts content URI.
			if (contact != null && Globals.isValidValue(contact.getContactId())) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact.getContactId()));
				intent.setData(uri);

				startActivity(intent);
			}
		} else if (id == R.id.lMessage) {
			Globals.startExternalActivity(message, getActivity());
		}
	}
	
	public void updateReplyText(String reply) {

		// Writes the text to the "reply" column of this template's row.
		mTemplateDao.updateTemplate(reply, template.getId(), "reply");
	}

	public void deleteMessageAndRestart() {

		mTemplateDao.deleteTemplate(template);

		ListTemplatesActivity.sendRefreshBroadcast(mContext);

		// Show another popup if more messages remain
		if (FragmentStatePagerAdapterFragment.listSize - 1 > 0) {

			getActivity().finish();

			Globals.startGenericActivity(mContext, null, Intent.FLAG_ACTIVITY_NEW_TASK, PopupActivity.class);
			
			String notificationText = PopupHelper.getNotificationText(mContext, mTemplateDao.getTemplatesCount());
			PopupHelper.showNotification(mContext, notificationText, false);
			
		} else {

			SystemNotification.cancelNotification(mContext, 0);
			getActivity().finish();
		}
	}
	
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// The completion listener is registered before any speak call, so the icon can be
			// reset when playback ends.
			tts.setOnUtteranceCompletedListener(this);
			int result = tts.setLanguage(Locale.getDefault());
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {

				// bSpeak is made clickable here only when the default locale is supported;
				// unsupported languages just log.
				bSpeak.setClickable(true);
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	private void speakOut() {

		String text = tMessage.getText().toString();

		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// The legacy completion callback fires only for utterances that carry an utterance id.
			map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

			// QUEUE_FLUSH drops any speech still queued before reading this text.
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);

			isTTSRunning = true;

			// The icon switches to stop here and back in onUtteranceCompleted.
			bSpeak.setImageResource(res.getIdentifier("ic_stop_white_36dp", "mipmap", mContext.getPackageName()));
		} catch (Exception e) {
			e.printStackTrace();
			Globals.showToastMessage(Globals.getStringFromResources(R.string.error, mContext), mContext);
		}
	}

	/**
	 * shutdown frees the engine for good, so this runs only from releaseResources on destroy.
	 */
	public void releaseTTS() {

		try {
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
		} catch (Exception e) {
		}

		isTTSRunning = false;
	}

	/**
	 * Unlike releaseTTS, this keeps the engine usable for the next speakOut.
	 */
	public void stopTTS() {

		try {
			if (tts != null) {
				tts.stop();
			}
		} catch (Exception e) {
		}

		isTTSRunning = false;
	}

	// TEXT TO SPEECH variables
	private TextToSpeech tts;

	/**
	 * True from speakOut until the utterance completes or stopTTS runs, and it chooses what bSpeak
	 * does.
	 */
	boolean isTTSRunning = false;

	public void onUtteranceCompleted(String uttId) {
		isTTSRunning = false;
		// the engine calls this on its own thread; the button is changed on the UI thread
		bSpeak.post(new Runnable() {
			@Override
			public void run() {
				bSpeak.setImageResource(res.getIdentifier("ic_record_voice_over_white_36dp", "mipmap", mContext.getPackageName()));
			}
		});
	}

	public void releaseResources() {
		
		releaseTTS();

		// The DAO is closed after TTS is released; no template updates or deletes can run after
		// this.
		mTemplateDao.close();
	}
}
