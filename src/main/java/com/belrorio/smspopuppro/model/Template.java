/*
 * Mutable holder with no checks; each field is set one at a time through a setter. A field that is
 * never set keeps its Java default, 0 or null.
 */
package com.belrorio.smspopuppro.model;

/**
 * One row of the templates table (a pending message), plus the page it is shown on in the popup.
 */
public class Template {

	/**
	 * Stays 0 for the preview template PopupActivity builds, since that object is never stored.
	 */
	private long id;
	private long timestamp;
	private int status;
	private String text;
	private String phoneNumber;
	private String reply;
	private String type;
	/**
	 * Not part of the stored row; FragmentStatePagerAdapterFragment.getItem overwrites it with the
	 * page index each time the page is built.
	 */
	private int position;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
