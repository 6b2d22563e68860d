// Stand-in for ExoPlayer 2's Timeline: a plain type.
package com.google.android.exoplayer2;

public class Timeline {
}
