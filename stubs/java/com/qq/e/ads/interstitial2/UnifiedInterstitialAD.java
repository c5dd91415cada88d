/* Stand-in for the com.qq.e ad SDK's UnifiedInterstitialAD: an interstitial video shown as a full-screen placeholder. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GdtStandIn;
import com.qq.e.comm.util.AdError;

import adstub.Placeholder;

public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener media;
    private DownloadConfirmListener confirm;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        final AdError error = GdtStandIn.refusal(posId);
        Placeholder.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity shownIn) {
        if (!loaded) {
            Log.w(GdtStandIn.TAG, "UnifiedInterstitialAD: no loaded ad to show");
            return;
        }
        loaded = false;
        // The media listener is read as events happen: callers set it after show().
        Placeholder.showFullScreen(shownIn, GdtStandIn.COLOR, new Placeholder.Play() {
            @Override
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
                if (media != null) {
                    media.onVideoReady(Placeholder.PLAY_MILLIS);
                }
            }

            @Override
            public void onClick() {
                GdtStandIn.click(confirm, activity, listener::onADClicked);
            }

            @Override
            public void onComplete() {
                if (media != null) {
                    media.onVideoComplete();
                }
            }

            @Override
            public void onClose() {
                listener.onADClosed();
            }
        });
    }

    public int getAdPatternType() {
        // This stub returns a fixed value whatever was loaded; the real SDK reports the pattern of
        // the ad it loaded.
        return AdPatternType.NATIVE_VIDEO;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        media = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirm = listener;
    }

    /** Nothing is held beyond this object: nothing to release. */
    public void destroy() {
    }
}
