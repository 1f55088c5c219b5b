package com.solsatra.android.drm.Solsatra;

/**
 * STAND-IN for the licence service, which can't be had here. It always refuses: no licence and no
 * free play, whatever the date, setting or start, and its error is the string INVALID_LICENSE.
 */
public class GloftDRM {
    private final SolsatraDRM activity;
    private int freeCount = 0;

    public GloftDRM(SolsatraDRM activity) {
        this.activity = activity;
    }

    public boolean checkLicense() {
        return false;
    }

    public boolean canPlayFree() {
        return false;
    }

    public void addFreeCount() {
        freeCount++;
    }

    public int getStringErrorID() {
        return activity.getStringId("INVALID_LICENSE");
    }
}
