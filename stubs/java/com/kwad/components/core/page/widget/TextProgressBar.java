// Stand-in for the Kuaishou ad SDK (not the real SDK): the ad's button: a text and, while an app downloads, its progress.
package com.kwad.components.core.page.widget;

import android.content.Context;
import android.widget.TextView;

public class TextProgressBar extends TextView {
    public TextProgressBar(Context context) {
        super(context);
    }

    /** progress in percent; 0: none shown. */
    public void e(String text, int progress) {
        setText(progress > 0 ? text + " " + progress + "%" : text);
    }
}
