// Stand-in helper shared by the ad-SDK stand-ins (GDT, CSJ, Kuaishou, Gromore; part of no real SDK): the main-thread post, the data file, the plain "AD" view.
package stubads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import stubserver.StubServer;

public final class PlainAd {
    private PlainAd() {
    }

    /** Runs the callback on the main thread later, as an SDK answers a load. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** How long a loaded ad stays valid, in ms: "validity_ms" of the SDK's data file in stubs/data. */
    public static long validityMs(String dataFile) {
        try {
            return new JSONObject(StubServer.data(dataFile)).getLong("validity_ms");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + dataFile, e);
        }
    }

    /**
     * The error a slot answers instead of an ad: "no_fill" of the SDK's data file maps slot ids to {"code", "msg"};
     * null for a slot that fills.
     */
    public static JSONObject noFill(String dataFile, String slotId) {
        try {
            JSONObject noFill = new JSONObject(StubServer.data(dataFile)).optJSONObject("no_fill");
            return noFill == null ? null : noFill.optJSONObject(slotId);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + dataFile, e);
        }
    }

    /**
     * One solid view with the word "AD": a tap on the word runs onClick; its close control "X" takes the view out of
     * its parent, then runs onClose.
     */
    public static View view(Context context, Runnable onClick, Runnable onClose) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.LTGRAY);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setGravity(Gravity.CENTER);
        word.setOnClickListener(v -> onClick.run());
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("X");
        close.setOnClickListener(v -> {
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            onClose.run();
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return ad;
    }

    /** Puts the view over the activity's content, filling it. */
    public static void showOver(Activity activity, View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
