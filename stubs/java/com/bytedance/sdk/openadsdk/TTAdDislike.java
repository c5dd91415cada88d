/* Stand-in for the com.bytedance ad SDK's TTAdDislike: only its callback, told when an ad's "×" is clicked. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
