package com.belrorio.smspopuppro.model;

import android.graphics.drawable.Drawable;

/**
 * The contact behind a phone number. An unknown number has no id and no name.
 */
public class Contact {

	private String contactId;
	private String name;
	private Drawable photo;

	public Contact(String contactId, String name, Drawable photo) {
		this.contactId = contactId;
		this.name = name;
		this.photo = photo;
	}

	public String getContactId() {
		return contactId;
	}

	public String getName() {
		return name;
	}

	public Drawable getPhoto() {
		return photo;
	}
}
