/*
 * Screen-derived layout constants, fixed when the interface initialises.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

interface ScreenLayout {
    int halfScreenWidth = GLLib.getScreenWidth() >> 1;
    /**
     * Centres the half-width span: width 800 gives (800-400)/2 = 200.
     */
    int leftInset = (GLLib.getScreenWidth() - halfScreenWidth) >> 1;
    int bottomOffset = GLLib.getScreenHeight() - 56;
}
