// Stand-in for the Mintegral ad SDK (not the real SDK): the buyer id sent with bid requests, made once per install.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The first call saves a random UUID; later calls return it.
 */
public class BidManager {
    public static String getBuyerUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mbridge_bid", Context.MODE_PRIVATE);
        String uid = preferences.getString("buyer_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("buyer_uid", uid).apply();
        }
        return uid;
    }
}
