// Stand-in for the Kuaishou ad SDK (not the real SDK): one tick of KsAutoCloseView's countdown: shows the seconds left and ticks again a second later; at 0 it tells the listener, while paused it waits.
package com.kwad.components.core.widget;

public class KsAutoCloseView$1 implements Runnable {
    private final KsAutoCloseView view;

    public KsAutoCloseView$1(KsAutoCloseView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The page has gone: the countdown ends with it.
        if (!view.isAttachedToWindow()) {
            return;
        }
        if (view.countDown <= 0) {
            if (view.viewListener != null) {
                view.viewListener.bo();
            }
            return;
        }
        view.countDownText.setText(view.countDown + "s");
        if (!view.countDownPaused) {
            view.countDown--;
        }
        view.postDelayed(this, 1000);
    }
}
