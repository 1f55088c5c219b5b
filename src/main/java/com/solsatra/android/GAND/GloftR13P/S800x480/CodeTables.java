/*
 * Declares three constant int tables as interface fields, implicitly public, static and final,
 * with no code acting on them.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

interface CodeTables {
    int[] highBitMasks = {1342177280, Integer.MIN_VALUE, -1610612736, -939524096, -268435456, -16777216, 671088640};
    int[] softKeyCodes = {20, 6, 36, 17, 3, 33, 24, 10, 40};
    int[] keyCodes = {-6, -7, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35};
}
