/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit).
 * Why a stand-in: see Fabric; the kits are not served by the registries this build reaches.
 * Written from the app's callers (DorraRaApplication passes a Crashlytics kit): a plain base.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
