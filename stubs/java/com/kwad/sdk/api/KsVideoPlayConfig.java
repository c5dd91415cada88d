/* Stand-in for the com.kwad ad SDK's KsVideoPlayConfig: how a video ad plays; the stand-in ignores it. */
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {

    private KsVideoPlayConfig() {
    }

    /** Builds a KsVideoPlayConfig; its settings are accepted and have no effect. */
    public static final class Builder {

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
