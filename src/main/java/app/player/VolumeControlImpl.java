package app.player;

import app.player.control.VolumeControl;
import app.core.config.AudioConfig;

import android.media.AudioManager;

final class VolumeControlImpl implements VolumeControl {
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    AudioManager audioManager;

    /**
     * Expects the AUDIO_SERVICE system object; any other type fails the cast.
     */
    public VolumeControlImpl(Object paramObject) {
        this.audioManager = ((AudioManager) paramObject);
    }

    public void setMute(boolean paramBoolean) {
        this.audioManager.setStreamMute(STREAM_TYPE, paramBoolean);
    }

    public int getLevel() {
        return audioManager.getStreamVolume(STREAM_TYPE);
    }

    /**
     * Steps the music stream one unit at a time toward the target. It stops when a step leaves the
     * level unchanged (at a limit or while VOLUME_LOCKED), and returns the level actually reached.
     */
    public int setLevel(int paramInt) {
        int i = getLevel();

        if (paramInt < i) {
            while (paramInt < i) {
                if (!AudioConfig.VOLUME_LOCKED) {
                    audioManager.adjustStreamVolume(STREAM_TYPE, -1, 0);
                }
                if (i == getLevel()) {
                    break;
                }
                i = getLevel();
            }
        } else if (paramInt > i) {
            while (paramInt > i) {
                if (!AudioConfig.VOLUME_LOCKED) {
                    this.audioManager.adjustStreamVolume(STREAM_TYPE, 1, 0);
                }
                if (i == getLevel()) {
                    break;
                }
                i = getLevel();
            }
        }

        return i;
    }

    public boolean isSpeakerOff() {
        return !this.audioManager.isSpeakerphoneOn();
    }
}
