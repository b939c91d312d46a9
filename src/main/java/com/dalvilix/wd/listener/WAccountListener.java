/*
 * Groups the account callbacks for login, logout, verification and sending info. Each one reports
 * an int code and a message.
 */
package com.dalvilix.wd.listener;

public interface WAccountListener {

    interface LoginListener {
        void onLogin(int code, String msg);
    }

    interface LogoutListener {
        void onLogout(int code, String msg);
    }

    interface VerifiedListener {
        void onVerified(int code, String msg);
    }

    interface SendInfoListener {
        void onSendInfo(int code, String msg);
    }
}
