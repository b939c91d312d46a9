/*
 * Special-ad callback type. The base wrapper only ever calls its onAdFailed.
 */
package com.dalvilix.wd.listener;

public interface WSpecAdListener extends WBaseListener {
}
