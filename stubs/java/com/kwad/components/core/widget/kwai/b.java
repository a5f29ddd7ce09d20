// Stand-in for the Kuaishou ad SDK (not the real SDK): watches a view and tells its listeners each time the view comes on screen, at least the given percent of it visible.
package com.kwad.components.core.widget.kwai;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.kwad.sdk.core.h.c;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final View view;
    private final int percent;
    private final List<c> listeners = new ArrayList<>();
    private final ViewTreeObserver.OnPreDrawListener watcher = () -> {
        check();
        return true;
    };
    private boolean onScreen;

    public b(View view, int percent) {
        this.view = view;
        this.percent = percent;
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    public void b(c listener) {
        listeners.remove(listener);
    }

    /** Starts watching: at each draw of the view's window. */
    public void hT() {
        view.getViewTreeObserver().addOnPreDrawListener(watcher);
    }

    /** Stops watching; call it while the view is still attached. */
    public void hU() {
        view.getViewTreeObserver().removeOnPreDrawListener(watcher);
    }

    private void check() {
        Rect visible = new Rect();
        boolean now = view.isShown() && view.getGlobalVisibleRect(visible)
                && 100L * visible.width() * visible.height() >= (long) percent * view.getWidth() * view.getHeight();
        if (now && !onScreen) {
            for (c listener : new ArrayList<>(listeners)) {
                listener.ai();
            }
        }
        onScreen = now;
    }
}
