// Stand-in for ExoPlayer 2's TrackGroupArray: a plain type.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
