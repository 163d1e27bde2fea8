/* Stand-in for the app's seven native libraries (SDL2, OpenCV, live555, ... and the app's "main" library).
   The build compiles this empty file once under each of their names so that HyApplication's load check passes
   on the host; the Java side of the native layer stands in stubs/org/libsdl/app/SDLActivity.java. */
int sdl_stub_loaded = 1;
