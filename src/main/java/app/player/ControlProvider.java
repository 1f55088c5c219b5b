/*
 * Looks up controls by type name, singly or all together.
 */
package app.player;

public interface ControlProvider {
    Control getControl(String controlType);

    Control[] getControls();
}
