/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric).
 * Why a stand-in: Fabric's kits came from Fabric's own repository, not from the registries this
 * build reaches, and the Fabric service is discontinued; crash reporting is not rebuilt. Written
 * from the app's callers (DorraRaApplication): a plain record of the kits it was started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric instance;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        instance = new Fabric(new ArrayList<>(Arrays.asList(kits)));
        return instance;
    }

    /** Test only: the kits of the last with() call (empty before any). */
    public static synchronized List<Kit> getKitsForTest() {
        return instance == null ? new ArrayList<Kit>() : new ArrayList<>(instance.kits);
    }
}
