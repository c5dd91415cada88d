/* Stand-in for the com.qq.e ad SDK's UnifiedInterstitialADListener: what a UnifiedInterstitialAD reports. */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADOpened();

    void onADClosed();

    void onRenderFail();

    void onRenderSuccess();

    void onVideoCached();
}
