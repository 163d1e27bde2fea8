/*
 * Stand-in for SDL's Java glue and the app's native library (video, detection and flight code in C).
 * Those libraries cannot be had here, so this class does their work in plain Java on the host:
 * the members below are the ones the app calls, and the app's own activity (MainActivity) extends it.
 */
package org.libsdl.app;

import com.h8.app.BaseActivity;

public class SDLActivity extends BaseActivity {
}
