/* Stand-in for the com.qq.e ad SDK's NativeADUnifiedListener: the outcome of NativeUnifiedAD.loadData. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
