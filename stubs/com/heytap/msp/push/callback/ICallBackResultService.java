// Stand-in for the OPPO push SDK's result callback (not rebuilt): what HeytapPushManager answers.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int resultCode, String registerId);

    void onUnRegister(int resultCode);

    void onSetPushTime(int resultCode, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
