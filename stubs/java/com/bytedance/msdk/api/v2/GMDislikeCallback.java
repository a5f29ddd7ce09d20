// Stand-in for the Gromore ad SDK (not the real SDK): the dislike dialog's events.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
