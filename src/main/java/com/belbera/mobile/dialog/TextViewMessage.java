package com.belbera.mobile.dialog;

/**
 * A text for the TextView with the given id in a dialog layout.
 */
public class TextViewMessage {
	private int id;
	private String message;

	public TextViewMessage(int viewId, String message) {
		this.id = viewId;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}
}
