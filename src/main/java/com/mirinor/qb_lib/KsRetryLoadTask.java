/*
 * Posted by KsRewardLoadListener after error 330004 and a KS re-initialisation. It reruns loadKs
 * with the same request context but retryFlag true, so a failure of the second load goes through
 * normal handling instead of retrying again. The new load also resets ksFallbackUsed and starts a
 * fresh timing.
 */
package com.mirinor.qb_lib;

class KsRetryLoadTask implements Runnable {

    private final KsRewardLoadListener outer;

    KsRetryLoadTask(KsRewardLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // 无论成功与否都不再尝试retry
        RewardVideoLoader.loadKs(true, outer.showImmediately,
                outer.reportPrefix, outer.rewardExtra, outer.adKey, outer.placementId,
                outer.codeId, outer.orientation, outer.activity, outer.userId,
                outer.listener, outer.continuation);
    }
}
