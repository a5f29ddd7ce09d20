// Stand-in for the Kuaishou ad SDK (not the real SDK): the base of the interstitial's presenters: a root view, the shared context akT, and the lifecycle hooks.
package com.kwad.components.ad.interstitial.b;

import android.content.Context;
import android.view.View;

public class b {
    Object akT;
    private View root;

    /** Binds the presenter to its view and the shared context: onCreate, then Z. */
    public void bind(View root, Object callerContext) {
        this.root = root;
        akT = callerContext;
        onCreate();
        Z();
    }

    public void unbind() {
        onUnbind();
    }

    public void onCreate() {
    }

    public void Z() {
    }

    public void onUnbind() {
    }

    /** The page resumed; the stand-in's pages never pause. */
    public void bg() {
    }

    /** The page paused. */
    public void bh() {
    }

    public Context getContext() {
        return root.getContext();
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }
}
