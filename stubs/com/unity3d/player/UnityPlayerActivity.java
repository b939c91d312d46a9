// Stand-in for Unity's UnityPlayerActivity (engine not rebuilt): the game's activity, a plain Activity here.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty in this stub, so no player view exists; Unity's activity creates and shows its
 * UnityPlayer.
 */
public class UnityPlayerActivity extends Activity {
}
