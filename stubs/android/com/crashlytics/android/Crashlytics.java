/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics).
 * Why a stand-in: Crashlytics came from Fabric's own repository, not from the registries this build
 * reaches, and its service is discontinued; crash reporting is not rebuilt. Written from the app's
 * callers (DorraRaApplication): a Kit that does nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
