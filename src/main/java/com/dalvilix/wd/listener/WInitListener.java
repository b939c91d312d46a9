/*
 * A single callback that reports SDK initialisation as a code and a message.
 */
package com.dalvilix.wd.listener;

public interface WInitListener {

    void onInit(int code, String msg);
}
