/*
 * Five int constants covering 0x7f020000 through 0x7f020004 with no gaps; icon holds the highest.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsE {
	public static final int resO = 0x7f020000;
	public static final int resPe = 0x7f020001;
	public static final int resQe = 0x7f020002;
	public static final int resRe = 0x7f020003;
	public static final int icon = 0x7f020004;
}
