package app.lcdui;

import app.core.config.MIDlet;

/**
 * A MIDlet activity with nothing of its own, for the tests to show displayables on.
 */
public class Host extends MIDlet {
    @Override
    public void onDestroy(boolean unloading) {
    }
}
