/*
 * Keeps no text: constructor and setString do nothing; getString returns null.
 */
package app.lcdui;

public class Ticker {
	public Ticker(String text) {

	}

	public String getString() {
		return null;
	}

	public void setString(String text) {

	}
}
