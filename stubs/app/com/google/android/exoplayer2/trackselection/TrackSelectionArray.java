// Stand-in for ExoPlayer 2's TrackSelectionArray: a plain type.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
