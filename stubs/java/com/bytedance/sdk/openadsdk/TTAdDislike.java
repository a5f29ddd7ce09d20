// Stand-in for the CSJ ad SDK (not the real SDK): the "not interested" callbacks (the stand-in's close control).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
