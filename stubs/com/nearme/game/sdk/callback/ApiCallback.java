// Stand-in for the OPPO game centre SDK's ApiCallback (not rebuilt): a call's success or failure.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
