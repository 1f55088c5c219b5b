package com.solsatra.android.GAND.GloftR13P;

/**
 * Subclass that adds nothing and exposes app.recordstore.RecordStoreProvider's behavior under this
 * package's class name.
 */
public class javax_microedition_rms_RecordStoreProvider extends app.recordstore.RecordStoreProvider {
}
