package com.dorrara.basiclibrary.util;

import android.content.Context;

import com.dorrara.basiclibrary.utils.DeviceInfo;

import java.lang.ref.WeakReference;

/**
 * The device id of DeviceInfo for a context that may be gone; "" then.
 */
public class DeviceUtils {

    public static String getDeviceId(WeakReference<Context> contextRef) {
        Context context = contextRef == null ? null : contextRef.get();
        return context == null ? "" : new DeviceInfo(context).getDeviceId();
    }
}
