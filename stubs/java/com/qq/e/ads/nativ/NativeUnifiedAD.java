/* Stand-in for the com.qq.e ad SDK's NativeUnifiedAD: loads self-rendered native ads. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GdtStandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.Placeholder;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Here the load always yields exactly max(count, 1) ads, while the SDK returns at most count
     * ads and may return fewer.
     */
    public void loadData(final int count) {
        final AdError error = GdtStandIn.refusal(posId);
        Placeholder.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                ads.add(new UnifiedAdData());
            }
            listener.onADLoaded(ads);
        });
    }
}
