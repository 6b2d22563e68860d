// Stand-in for ExoPlayer 2's PlaybackParameters: a plain type.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
