/* Stand-in for the carrier billing SDK's native library libmegjb: empty, so that
 * System.loadLibrary("megjb") in CMGameApplicationAgent finds a library to load. */
