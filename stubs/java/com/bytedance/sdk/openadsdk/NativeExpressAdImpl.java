/*
 * Stand-in for the com.bytedance ad SDK's TTNativeExpressAd implementation: render() posts onRenderSuccess
 * with the placeholder and the slot's express size; attach -> onAdShow, click -> onAdClicked, "×" -> dislike.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstub.Placeholder;

final class NativeExpressAdImpl implements TTNativeExpressAd {

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean destroyed;

    NativeExpressAdImpl(Context context, AdSlot slot) {
        this.slot = slot;
        this.view = Placeholder.view(context, AdNativeImpl.COLOR, new Placeholder.Events() {
            @Override
            public void onShow() {
                if (!destroyed && listener != null) {
                    listener.onAdShow(view, AdNativeImpl.TYPE);
                }
            }

            @Override
            public void onClick() {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(view, AdNativeImpl.TYPE);
                }
            }

            @Override
            public void onClose() {
                if (!destroyed && dislikeCallback != null) {
                    // The SDK opens a dislike dialog in the given activity and passes on the
                    // reason the user picks. Here the "×" reports position 0 with a fixed text at
                    // once, and onShow and onCancel never fire.
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            }
        });
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public void render() {
        // Rendering always succeeds here, reporting the slot's accepted express size (0 by 0 when
        // never set), whereas the SDK can call onRenderFail.
        Placeholder.post(() -> {
            if (!destroyed && listener != null) {
                listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(),
                        slot.getExpressViewAcceptedHeight());
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
