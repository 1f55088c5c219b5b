/*
 * Declares one package-private callback that takes an Android KeyEvent and returns a boolean.
 */
package app.lcdui;

import android.view.KeyEvent;

interface KeyListener
{
	boolean onKeyEvent(KeyEvent event);
}
