/*
 * Stand-in for the GDT ad SDK (com.qq.e.*), an ad service that is not served here: only the members
 * this project calls. See NativeExpressAD.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
    }

    /**
     * The builder ignores every setting here.
     */
    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
