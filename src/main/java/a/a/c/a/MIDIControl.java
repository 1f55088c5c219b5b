package a.a.c.a;

import app.player.Control;

/**
 * The MIDI control of a player: shortMidiEvent sends one short MIDI event (type with channel, then
 * two data bytes).
 */
public interface MIDIControl extends Control {
    void shortMidiEvent(int type, int data1, int data2);
}
