/*
 * Callback receiving a Command together with the Item passed alongside it.
 */
package app.lcdui;

public interface ItemCommandListener {
	void commandAction(Command command, Item item);
}
