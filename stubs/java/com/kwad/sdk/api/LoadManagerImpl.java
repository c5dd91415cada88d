/*
 * Stand-in for the com.kwad ad SDK's KsLoadManager implementation: refuses a load without an app id or with
 * position id 0 (onError on the main looper), else posts onRequestResult (where there is one) and the ads.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import adstub.Placeholder;

final class LoadManagerImpl implements KsLoadManager {

    /** The network's placeholder colour. */
    static final int COLOR = 0xFFE8590C;

    static final int ERROR_NO_APP_ID = 330004;
    static final int ERROR_BAD_CODE_ID = 40003;

    @Override
    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (refused(scene, listener::onError)) {
            return;
        }
        // The ads are built here, not fetched over the network as in the real SDK; callbacks still
        // come later, never within this call.
        final List<KsRewardVideoAd> ads = Collections.<KsRewardVideoAd>singletonList(new RewardVideoAdImpl());
        Placeholder.post(() -> {
            listener.onRequestResult(ads.size());
            listener.onRewardVideoAdLoad(ads);
        });
    }

    @Override
    public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
        if (refused(scene, listener::onError)) {
            return;
        }
        final List<KsInterstitialAd> ads = Collections.<KsInterstitialAd>singletonList(new InterstitialAdImpl());
        Placeholder.post(() -> {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        if (refused(scene, listener::onError)) {
            return;
        }
        final KsSplashScreenAd ad = new SplashScreenAdImpl();
        Placeholder.post(() -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(ad);
        });
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        if (refused(scene, listener::onError)) {
            return;
        }
        final List<KsFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(scene); i++) {
            ads.add(new FeedAdImpl());
        }
        Placeholder.post(() -> listener.onFeedAdLoad(ads));
    }

    @Override
    public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
        if (refused(scene, listener::onError)) {
            return;
        }
        final List<KsDrawAd> ads = new ArrayList<>();
        for (int i = 0; i < count(scene); i++) {
            ads.add(new DrawAdImpl());
        }
        Placeholder.post(() -> listener.onDrawAdLoad(ads));
    }

    @Override
    public KsContentPage loadContentPage(KsScene scene) {
        return new ContentPageImpl();
    }

    /**
     * Always gives exactly adNum ads, and at least one, where the real SDK may return fewer than
     * asked.
     */
    private static int count(KsScene scene) {
        return Math.max(1, scene.adNum);
    }

    /**
     * Posts onError and returns true when the SDK has no app id or the position id is not positive
     * (0 is what a code id that is not all digits parses to).
     */
    private static boolean refused(KsScene scene, final BiConsumer<Integer, String> onError) {
        final String appId = KsAdSDK.appId;
        long posId = scene.getPosId();
        final String message = Placeholder.refusal(appId, posId > 0 ? String.valueOf(posId) : "");
        if (message == null) {
            return false;
        }
        final int code = appId == null || appId.isEmpty() ? ERROR_NO_APP_ID : ERROR_BAD_CODE_ID;
        Placeholder.post(() -> onError.accept(code, message));
        return true;
    }
}
