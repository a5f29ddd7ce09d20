/*
 * Wraps a click listener so that clicks arriving within 800 ms of the last accepted click are
 * dropped. Each wrapped view keeps its own timing state.
 */
package com.tordadex.app.utils;

import android.view.View;

public class ViewExt {

    /**
     * 点击节流间隔(ms)
     */
    private static final long THROTTLE_DURATION = 800;

    public static void setThrottleClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new ThrottleClickListener(listener));
    }

    /**
     * 按钮防止快速点击监听
     */
    static class ThrottleClickListener implements View.OnClickListener {

        /**
         * Updated only on accepted clicks. Its zero start means the first click always passes.
         */
        private long lastClickTime = 0;
        private View.OnClickListener onViewClickListener;

        public ThrottleClickListener(View.OnClickListener onViewClickListener) {
            this.onViewClickListener = onViewClickListener;
        }

        @Override
        public void onClick(View v) {
            // For example, clicks at 1000 and 1500 ms allow only the first, since 500 ≤ 800. A
            // click at 1900 passes, since 900 > 800.
            long now = System.currentTimeMillis();
            // 阻止快点导致的误点击事件
            if (now - lastClickTime > THROTTLE_DURATION) {
                lastClickTime = now;
                onViewClickListener.onClick(v);
            }
        }
    }
}
