/*
 * Banner callback type. It adds nothing beyond WBaseListener.
 */
package com.dalvilix.wd.listener;

public interface WBannerListener extends WBaseListener {
}
