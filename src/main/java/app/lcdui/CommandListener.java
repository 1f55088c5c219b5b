/*
 * Declares one callback that receives a Command together with the Displayable it came from.
 */
package app.lcdui;

public interface CommandListener {
	
	public void onCommand(Command cmd, Displayable screen);
	
}
