// Stand-in for Unity's UnityPlayerActivity (the game engine is not rebuilt): an Activity and nothing more
// than MainActivity calls, so that the shell runs under Robolectric without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
