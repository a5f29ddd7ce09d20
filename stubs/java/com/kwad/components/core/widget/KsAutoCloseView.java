// Stand-in for the Kuaishou ad SDK (not the real SDK): the close control "X", with a countdown that closes the ad when it runs out (run by KsAutoCloseView$1).
package com.kwad.components.core.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KsAutoCloseView extends LinearLayout {
    /** Seconds left. */
    public int countDown;
    boolean countDownPaused;
    a viewListener;
    final TextView countDownText;

    public KsAutoCloseView(Context context) {
        super(context);
        countDownText = new TextView(context);
        countDownText.setVisibility(GONE);
        addView(countDownText);
        TextView close = new TextView(context);
        close.setText("X");
        addView(close);
        setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.bp();
            }
        });
    }

    public void setViewListener(a listener) {
        viewListener = listener;
    }

    /** Shows or hides the countdown beside the "X". */
    public void N(boolean showCountDown) {
        countDownText.setVisibility(showCountDown ? VISIBLE : GONE);
    }

    public void setCountDownPaused(boolean paused) {
        countDownPaused = paused;
    }

    public interface a {
        /** The "X" was tapped. */
        void bp();

        /** The countdown ran out. */
        void bo();
    }
}
