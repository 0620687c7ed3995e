/*
 * Stand-in for Unity's UnityPlayerActivity (the engine's player, not rebuilt): a plain Activity the game's activity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
