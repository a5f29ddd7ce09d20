// Stand-in for the MSA OAID SDK (not the real SDK): answers with an id of this device.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /**
     * Answers the listener later on the main thread, as the SDK answers asynchronously, with an
     * OAID derived from this device's ANDROID_ID. Returns 0 (request accepted).
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
        // Support is always reported as true here, whereas the real SDK reports false where a
        // device offers no OAID.
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, () -> oaid));
        return 0;
    }
}
