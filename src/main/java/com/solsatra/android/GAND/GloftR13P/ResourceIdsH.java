/*
 * Two int constants: content at 0x7f040000 and resAe one above it.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class ResourceIdsH {
	public static final int content = 0x7f040000;

	public static final int resAe = 0x7f040001;
}
