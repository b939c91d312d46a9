// Stand-in for the OPPO game centre SDK's SinglePayCallback (not rebuilt): a payment's answer.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback {
    void onCallCarrierPay(PayInfo payInfo, boolean businessSupportCmcc);
}
