/*
 * Single-method callback that receives one Item through itemStateChanged.
 */
package app.lcdui;

public interface ItemStateListener {
	void itemStateChanged(Item item);
}
