/*
 * A plain mutable record of a drawable id, a colour string, a text and a boolean flag. The
 * constructor sets each value, and each can be read and replaced through its own getter and setter
 * with no checks.
 */
package com.example.util;

public class drawerModelClass {
	
	private int drawbleId;
	private String viewColor;
	private String currentText;
	private boolean currentGravity;
	
	/**
	 * Arguments are stored as given, so null strings are kept as null.
	 */
	public drawerModelClass(int drawbleId, String viewColor, String currentText, boolean currentGravity)
	{
		this.drawbleId=drawbleId;
		this.viewColor=viewColor;
		this.currentText=currentText;
		this.currentGravity=currentGravity;
		
	}

	public int getDrawbleId() {
		return drawbleId;
	}

	public void setDrawbleId(int drawbleId) {
		this.drawbleId = drawbleId;
	}

	public String getViewColor() {
		return viewColor;
	}

	public void setViewColor(String viewColor) {
		this.viewColor = viewColor;
	}

	public String getCurrentText() {
		return currentText;
	}

	public void setCurrentText(String currentText) {
		this.currentText = currentText;
	}

	public boolean isCurrentGravity() {
		return currentGravity;
	}

	public void setCurrentGravity(boolean currentGravity) {
		this.currentGravity = currentGravity;
	}

}
