/*
 * Three distinct int constants, 0x7f030000 through 0x7f030002.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsG {
	public static final int resAb = 0x7f030000;
	public static final int resAc = 0x7f030001;
	public static final int resAd = 0x7f030002;
}
