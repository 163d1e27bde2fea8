/*
 * Stand-in for SDL's drawing surface. MainActivity only declares a field of this type and never
 * creates one: the pictures go to the app's own ScaleSurfaceView.
 */
package org.libsdl.app;

public class SDLSurface {
}
