/*
 * Groups popup callback types; OnAnimatorCallback lets a caller supply the animation that plays on
 * a view.
 */
package com.minovik.common.core.utils.widget.popup;

import android.animation.Animator;
import android.view.View;

public interface PopupInterface {
    /**
     * Starts an animation of the view and reports its events to the listener.
     */
    interface OnAnimatorCallback {
        void onStartAnimator(View view, Animator.AnimatorListener listener);
    }
}
