/* Stand-in for the com.qq.e ad SDK's UnifiedBannerView: a banner whose load puts the placeholder inside it. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GdtStandIn;
import com.qq.e.comm.util.AdError;

import adstub.Placeholder;

public class UnifiedBannerView extends FrameLayout {

    private final Activity activity;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private DownloadConfirmListener confirm;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = GdtStandIn.refusal(posId);
        Placeholder.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            addView(Placeholder.view(activity, GdtStandIn.COLOR, new Placeholder.Events() {
                @Override
                public void onShow() {
                    listener.onADExposure();
                }

                @Override
                public void onClick() {
                    GdtStandIn.click(confirm, activity, listener::onADClicked);
                }

                @Override
                public void onClose() {
                    removeAllViews();
                    listener.onADClosed();
                }
            }));
            listener.onADReceive();
        });
    }

    public void destroy() {
        removeAllViews();
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirm = listener;
    }
}
