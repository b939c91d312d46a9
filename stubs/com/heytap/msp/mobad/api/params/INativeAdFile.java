// Stand-in for the OPPO ad SDK's INativeAdFile (not rebuilt): one picture of a native ad.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
