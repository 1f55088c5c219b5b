/*
 * Sets and reads the music stream's volume through AudioManager for MediaPlayerImpl, stepping one
 * unit at a time toward a requested level.
 */
package app.player;

import app.player.control.VolumeControl;
import app.core.config.AudioConfig;

import android.media.AudioManager;

final class VolumeControlImpl implements VolumeControl {
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    AudioManager audioManager;

    public VolumeControlImpl(Object audioService) {
        this.audioManager = ((AudioManager) audioService);
    }

    public void setMute(boolean mute) {
        this.audioManager.setStreamMute(STREAM_TYPE, mute);
    }

    public int getLevel() {
        return audioManager.getStreamVolume(STREAM_TYPE);
    }

    /**
     * Steps one unit toward the target with no UI flags, re-reading after each step, and stops
     * when the target is reached or a step changes nothing, as at a limit or when VOLUME_LOCKED
     * skips adjusting; returns the last level read. From 5 to 8 it steps 6, 7, 8 and returns 8;
     * when locked it returns 5.
     */
    public int setLevel(int level) {
        int current = getLevel();

        if (level < current) {
            while (level < current) {
                if (!AudioConfig.VOLUME_LOCKED) {
                    audioManager.adjustStreamVolume(STREAM_TYPE, -1, 0);
                }
                if (current == getLevel()) {
                    break;
                }
                current = getLevel();
            }
        } else if (level > current) {
            while (level > current) {
                if (!AudioConfig.VOLUME_LOCKED) {
                    this.audioManager.adjustStreamVolume(STREAM_TYPE, 1, 0);
                }
                if (current == getLevel()) {
                    break;
                }
                current = getLevel();
            }
        }

        return current;
    }

    public boolean isSpeakerOff() {
        return !this.audioManager.isSpeakerphoneOn();
    }
}
