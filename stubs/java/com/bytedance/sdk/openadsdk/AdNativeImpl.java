/*
 * Stand-in for the com.bytedance ad SDK's TTAdNative implementation: refuses a load without an app id or
 * with a non-numeric code id (onError on the main looper), else delivers the ad on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import adstub.Placeholder;

final class AdNativeImpl implements TTAdNative {

    /** The network's placeholder colour, and the interaction type the stand-in reports. */
    static final int COLOR = 0xFF1E6FD9;
    static final int TYPE = 0;

    static final int ERROR_NO_APP_ID = 40001;
    static final int ERROR_BAD_CODE_ID = 40006;

    private final Context context;

    AdNativeImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (refused(slot, listener::onError)) {
            return;
        }
        final TTRewardVideoAd ad = new RewardVideoAdImpl(slot);
        Placeholder.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (refused(slot, listener::onError)) {
            return;
        }
        final TTFullScreenVideoAd ad = new FullScreenVideoAdImpl();
        Placeholder.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /**
     * This stub ignores timeoutMillis and never calls onTimeout, while the SDK calls onTimeout
     * when a splash load outlasts the timeout.
     */
    @Override
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        if (refused(slot, listener::onError)) {
            return;
        }
        final TTSplashAd ad = new SplashAdImpl(context);
        Placeholder.post(() -> listener.onSplashAdLoad(ad));
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, final NativeExpressAdListener listener) {
        if (refused(slot, listener::onError)) {
            return;
        }
        int count = Math.max(1, slot.getAdCount());
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeExpressAdImpl(context, slot));
        }
        Placeholder.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /** Posts onError and returns true when the SDK has no app id or the slot's code id is not all digits. */
    private static boolean refused(AdSlot slot, final BiConsumer<Integer, String> onError) {
        final String appId = TTAdSdk.appId;
        final String message = Placeholder.refusal(appId, slot.getCodeId());
        if (message == null) {
            return false;
        }
        final int code = appId == null || appId.isEmpty() ? ERROR_NO_APP_ID : ERROR_BAD_CODE_ID;
        Placeholder.post(() -> onError.accept(code, message));
        return true;
    }
}
