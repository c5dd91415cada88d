/* Stand-in for the com.qq.e ad SDK's NativeADEventListener: what a bound self-rendered ad reports. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
