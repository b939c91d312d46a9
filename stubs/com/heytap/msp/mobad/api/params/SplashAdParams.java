// Stand-in for the OPPO ad SDK's SplashAdParams (not rebuilt): the splash ad's fetch timeout.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    private final long fetchTimeout;

    private SplashAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(fetchTimeout);
        }
    }
}
