/*
 * Fifty-four int constants that share the 0x7f05 high half, with low halves filling 0x0000 through
 * 0x0035 with no gap or repeat. Being static final ints, they are compile-time constants inlined
 * into every reader, so a changed value reaches only the classes that are recompiled. Names are
 * declared in neither alphabetical nor value order.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsI {
	/**
	 * Sits mid-range at 0x0a, between strAX at 0x09 and strAT at 0x0b.
	 */
	public static final int INVALID_LICENSE = 0x7f05000a;
	public static final int strAA = 0x7f050023;
	public static final int strAB = 0x7f050024;
	public static final int strAC = 0x7f050021;
	public static final int strAD = 0x7f050025;
	public static final int strAE = 0x7f050022;
	public static final int strAF = 0x7f05000e;
	public static final int strAG = 0x7f050013;
	public static final int strAH = 0x7f05000f;
	public static final int strAI = 0x7f05001d;
	public static final int strAJ = 0x7f05001c;
	public static final int strAK = 0x7f05000c;
	public static final int strAL = 0x7f050032;
	public static final int strAM = 0x7f050010;
	public static final int strAN = 0x7f050011;
	public static final int strAO = 0x7f050012;
	public static final int strAP = 0x7f05000d;
	public static final int strAQ = 0x7f050015;
	public static final int strAR = 0x7f050008;
	public static final int strAS = 0x7f050007;
	public static final int strAT = 0x7f05000b;
	public static final int strAU = 0x7f050004;
	public static final int strAV = 0x7f050005;
	public static final int strAW = 0x7f050016;
	public static final int strAX = 0x7f050009;
	public static final int strAY = 0x7f050002;
	public static final int strAZ = 0x7f050001;
	public static final int strAf = 0x7f050003;
	public static final int strAg = 0x7f050006;
	public static final int strAh = 0x7f050000;
	public static final int strAi = 0x7f050031;
	public static final int strAj = 0x7f050018;
	public static final int strAk = 0x7f05001b;
	public static final int strAl = 0x7f050017;
	public static final int strAm = 0x7f050035;
	public static final int strAn = 0x7f05002b;
	public static final int strAo = 0x7f05002c;
	public static final int strAp = 0x7f05002d;
	public static final int strAq = 0x7f05002e;
	public static final int strAr = 0x7f050029;
	public static final int strAs = 0x7f050033;
	public static final int strAt = 0x7f050026;
	public static final int strAu = 0x7f050034;
	public static final int strAv = 0x7f050028;
	public static final int strAw = 0x7f05002a;
	public static final int strAx = 0x7f050027;
	public static final int strAy = 0x7f05002f;
	public static final int strAz = 0x7f050030;
	public static final int strBa = 0x7f05001f;
	public static final int strBb = 0x7f050020;
	public static final int strBc = 0x7f050014;
	public static final int strBd = 0x7f05001e;
	public static final int strBe = 0x7f05001a;
	/**
	 * The last declared constant is not the highest: 0x35 belongs to strAm and 0x00 to strAh.
	 */
	public static final int strBf = 0x7f050019;
}
