/*
 * Stand-in for the Unity engine's activity, which is not rebuilt: a plain Activity that the
 * project's Unity activity extends, so that Android (here Robolectric) can start it.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, it creates no player view and forwards no lifecycle or input events to the
 * engine.
 */
public class UnityPlayerActivity extends Activity {
}
