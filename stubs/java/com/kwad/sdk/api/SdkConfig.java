/* Stand-in for the com.kwad ad SDK's SdkConfig: the init settings; the stand-in keeps only the app id. */
package com.kwad.sdk.api;

public final class SdkConfig {

    final String appId;

    private SdkConfig(String appId) {
        this.appId = appId;
    }

    /** Builds an SdkConfig; settings other than the app id are accepted and have no effect. */
    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(appId);
        }
    }
}
