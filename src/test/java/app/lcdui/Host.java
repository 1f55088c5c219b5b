package app.lcdui;

import app.core.config.AudioConfig;

/**
 * A MIDlet activity with nothing of its own, for the tests to show displayables on.
 */
public class Host extends AudioConfig {
    @Override
    public void onDestroy(boolean unloading) {
    }
}
