// Stand-in for the OPPO ad SDK's INativeTempletAdView (not rebuilt): one loaded native template ad and its view.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
