/*
 * Stand-in for the com.qq.e ad SDK's NativeUnifiedADData implementation: a self-rendered video ad with
 * no creative of its own; exposure when its container is in a window, clicks on the app's views.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GdtStandIn;

import java.util.List;

import adstub.Placeholder;

final class UnifiedAdData implements NativeUnifiedADData {

    private DownloadConfirmListener confirm;
    private NativeADEventListener events;
    private NativeADMediaListener media;
    private boolean exposed;

    /**
     * This stub always gives the video pattern, while the SDK gives the pattern of the loaded
     * creative.
     */
    @Override
    public int getAdPatternType() {
        return AdPatternType.NATIVE_VIDEO;
    }

    @Override
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirm = listener;
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        events = listener;
    }

    /**
     * context and params are ignored here, while the SDK places the ad's logo inside the container
     * by params.
     */
    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
            List<View> clickableViews) {
        if (container != null) {
            if (container.isAttachedToWindow()) {
                expose();
            } else {
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        expose();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (view != null) {
                    view.setOnClickListener(v -> GdtStandIn.click(confirm, v.getContext(), () -> {
                        if (events != null) {
                            events.onADClicked();
                        }
                    }));
                }
            }
        }
    }

    private void expose() {
        Placeholder.post(() -> {
            if (!exposed && events != null) {
                exposed = true;
                events.onADExposed();
            }
        });
    }

    /**
     * mediaView and option are ignored here, and the video callbacks fire on a fixed schedule with
     * a length of 15, while the SDK plays the creative in the MediaView.
     */
    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        if (listener == null) {
            return;
        }
        media = listener;
        Placeholder.post(() -> {
            if (media != null) {
                media.onVideoInit();
                media.onVideoReady();
                media.onVideoLoaded(15);
                media.onVideoStart();
            }
        });
        Placeholder.postDelayed(() -> {
            if (media != null) {
                media.onVideoCompleted();
            }
        }, Placeholder.PLAY_MILLIS);
    }

    /** Drops the listeners: a destroyed ad reports nothing more. */
    @Override
    public void destroy() {
        events = null;
        confirm = null;
        media = null;
    }
}
