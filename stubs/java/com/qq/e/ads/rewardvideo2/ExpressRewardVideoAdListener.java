/* Stand-in for the com.qq.e ad SDK's ExpressRewardVideoAdListener: what an ExpressRewardVideoAD reports. */
package com.qq.e.ads.rewardvideo2;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface ExpressRewardVideoAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onClick();

    void onClose();

    void onVideoComplete();

    void onReward(Map<String, Object> map);

    void onError(AdError error);
}
