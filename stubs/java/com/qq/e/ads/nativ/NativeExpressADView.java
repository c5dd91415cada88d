/* Stand-in for the com.qq.e ad SDK's NativeExpressADView: an express native ad; render() puts the placeholder in it. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GdtStandIn;

import adstub.Placeholder;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private DownloadConfirmListener confirm;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * This stub always reports onRenderSuccess with a placeholder, while the SDK renders the
     * fetched creative and can report onRenderFail instead.
     */
    public void render() {
        Placeholder.post(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), GdtStandIn.COLOR, new Placeholder.Events() {
                @Override
                public void onShow() {
                    listener.onADExposure(NativeExpressADView.this);
                }

                @Override
                public void onClick() {
                    GdtStandIn.click(confirm, getContext(),
                            () -> listener.onADClicked(NativeExpressADView.this));
                }

                @Override
                public void onClose() {
                    listener.onADClosed(NativeExpressADView.this);
                }
            }));
            listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirm = listener;
    }
}
