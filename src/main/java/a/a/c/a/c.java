package a.a.c.a;

import app.player.Control;

/**
 * The MIDI control of a player: aM sends one short MIDI event (type with channel, then two data
 * bytes).
 */
public interface c extends Control {
    void aM(int type, int data1, int data2);
}
