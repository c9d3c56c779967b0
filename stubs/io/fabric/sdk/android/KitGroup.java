/*
 * Stand-in for io.fabric.sdk.android.KitGroup of the Fabric SDK (the library is not served by the
 * registry): a kit that brings further kits, which Fabric.with registers as well.
 */
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitGroup {

    Collection<? extends Kit> getKits();
}
