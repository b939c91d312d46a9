/*
 * Three payment outcomes, each reported with an int param and a message.
 */
package com.dalvilix.wd.listener;

public interface WPayListener {

    void paySuccess(int param, String msg);

    void payFailed(int param, String msg);

    void payCancel(int param, String msg);
}
