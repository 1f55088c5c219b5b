/*
 * Ten distinct int constants filling 0x7f090000 through 0x7f090009. Declaration order does not
 * follow value order, so look them up by name, never by position.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsF {
	public static final int resPf = 0x7f090001;
	public static final int resSf = 0x7f090003;
	public static final int resTf = 0x7f090000;
	public static final int resUf = 0x7f090004;
	public static final int resVf = 0x7f090007;
	public static final int resWf = 0x7f090002;
	public static final int resXf = 0x7f090009;
	public static final int resYf = 0x7f090005;
	public static final int resZf = 0x7f090006;
	public static final int resAaf = 0x7f090008;
}
