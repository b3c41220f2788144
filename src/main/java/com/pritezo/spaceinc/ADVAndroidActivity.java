package com.pritezo.spaceinc;

import android.app.Activity;

/**
 * Stand-in for the game's launcher activity, which hosts the Unity player (not part of this
 * project). A tapped notification opens it with the notification's "notificationType" extra.
 */
public class ADVAndroidActivity extends Activity {
}
