/*
 * Four distinct int constants, 0x7f060000 through 0x7f060003, one for each low index.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsC {
	public static final int resD = 0x7f060003;
	public static final int resE = 0x7f060000;
	public static final int resF = 0x7f060001;
	public static final int resG = 0x7f060002;
}
