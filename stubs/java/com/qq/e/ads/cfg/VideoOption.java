/*
 * Stand-in for the com.qq.e ad SDK's VideoOption: how a native ad's video plays (built by its Builder).
 * The stand-in's video plays the same way whatever is set, so nothing is kept.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
