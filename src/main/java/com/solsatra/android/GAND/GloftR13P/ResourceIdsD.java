/*
 * Thirty-one int constants that share the 0x7f07 high half, with low halves filling 0x0000 through
 * 0x001e with no gap or repeat. As static final ints they are compile-time constants copied into
 * each class that reads them, so a changed value here reaches a reader only once that reader is
 * recompiled. Declaration order is not value order: resA is 0x1d while resC is 0x1e.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsD {
	public static final int resA = 0x7f07001d;
	public static final int resB = 0x7f07001c;
	public static final int resC = 0x7f07001e;

	public static final int resDd = 0x7f070010;

	public static final int resEe = 0x7f070008;

	public static final int resFf = 0x7f070007;

	public static final int resGg = 0x7f07000b;

	public static final int resHh = 0x7f070014;

	public static final int resHs = 0x7f070006;

	public static final int resIi = 0x7f070012;
	public static final int resIs = 0x7f07000d;

	public static final int resJj = 0x7f070013;
	public static final int resJs = 0x7f07000e;

	public static final int resKk = 0x7f070009;
	public static final int resKs = 0x7f07000f;

	public static final int resLl = 0x7f070016;
	public static final int resLs = 0x7f07000a;

	public static final int resMm = 0x7f070015;
	public static final int resMs = 0x7f070017;

	public static final int resNn = 0x7f070011;

	public static final int resNs = 0x7f070004;

	public static final int resOs = 0x7f07000c;

	public static final int resPs = 0x7f070002;

	public static final int resQs = 0x7f070001;

	public static final int resRs = 0x7f070005;

	public static final int resSs = 0x7f070003;

	public static final int resTs = 0x7f070000;

	public static final int resUs = 0x7f070019;

	public static final int resVs = 0x7f07001a;
	public static final int resWs = 0x7f070018;

	public static final int resZs = 0x7f07001b;
}
