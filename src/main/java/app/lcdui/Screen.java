/*
 * Empty abstract Displayable subclass; Alert, ChoiceList and TextBox extend it.
 */
package app.lcdui;

public abstract class Screen extends Displayable {

}
