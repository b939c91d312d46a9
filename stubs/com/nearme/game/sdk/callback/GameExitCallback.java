// Stand-in for the OPPO game centre SDK's GameExitCallback (not rebuilt): the player leaves the game.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
