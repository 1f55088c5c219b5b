/*
 * Five distinct int constants filling 0x7f080000 through 0x7f080004; resBg holds the highest.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsJ {

    public static final int resBg = 0x7f080004;

    public static final int resBh = 0x7f080000;

    public static final int resBi = 0x7f080001;

    public static final int resBj = 0x7f080002;

    public static final int resBk = 0x7f080003;
}
