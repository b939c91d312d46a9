/*
 * Binds BaseAdWrapper to WRewardVideoListener and adds nothing of its own.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WRewardVideoListener;

public abstract class RewardVideoWrapper extends BaseAdWrapper<WRewardVideoListener> {
}
