/*
 * Checked exception whose getMessage and toString both return the prefixed description instead of
 * the superclass message.
 */
package me.basic;

public class CustomException extends Exception {
	public String decription = "";

	public CustomException(String decription) {
		this.decription = "Custom Exception:" + decription;
	}

	@Override
	public String toString() {
		return decription;
	}

	@Override
	public String getMessage() {
		return decription;
	}
}
