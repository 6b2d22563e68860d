// Stand-in for ExoPlayer 2's TrackSelector: a plain type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
