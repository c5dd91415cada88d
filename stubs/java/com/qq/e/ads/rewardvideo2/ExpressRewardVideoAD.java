/* Stand-in for the com.qq.e ad SDK's ExpressRewardVideoAD: a reward video shown as a full-screen placeholder. */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

import adstub.Placeholder;

public class ExpressRewardVideoAD {

    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private DownloadConfirmListener confirm;
    private long expireTimestamp;
    private boolean shown;

    /**
     * context is ignored here.
     */
    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder plays no sound: nothing to switch. */
    public void setVolumeOn(boolean volumeOn) {
    }

    public void loadAD() {
        final AdError error = GdtStandIn.refusal(posId);
        Placeholder.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            shown = false;
            // The expiry here is always 30 minutes after the load, while the SDK takes it from the
            // loaded ad.
            expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public void showAD(final Activity activity) {
        if (expireTimestamp == 0 || shown) {
            Log.w(GdtStandIn.TAG, "ExpressRewardVideoAD.showAD: no loaded ad to show");
            return;
        }
        shown = true;
        Placeholder.showFullScreen(activity, GdtStandIn.COLOR, new Placeholder.Play() {
            @Override
            public void onShow() {
                listener.onShow();
                listener.onExpose();
            }

            @Override
            public void onClick() {
                GdtStandIn.click(confirm, activity, listener::onClick);
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
            }

            @Override
            public void onClose() {
                listener.onClose();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** SystemClock.elapsedRealtime() at which the loaded ad expires; 0 before it has loaded. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirm = listener;
    }
}
