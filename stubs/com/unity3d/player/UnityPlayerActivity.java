package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the game engine's main activity: a plain Activity under the engine's name. */
public class UnityPlayerActivity extends Activity {
}
