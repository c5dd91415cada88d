/*
 * Stand-in for the MSA device id service's entry point. There is no such service here, so every
 * device is "not supported": the listener hears OnSupport(false, null) at once and the call
 * returns a non-zero code.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** The result when the device (here: every device) has no id service. */
    public static final int NOT_SUPPORTED = 1;

    /** Tells listener (synchronously) that ids are not supported, and returns NOT_SUPPORTED. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return NOT_SUPPORTED;
    }
}
