/*
 * Final class with no members; it declares no state or behavior.
 */
package com.solsatra.android.GAND.GloftR13P;

public final class EmptyHolder {
}
