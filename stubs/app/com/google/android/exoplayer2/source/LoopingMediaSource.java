// Stand-in for ExoPlayer 2's LoopingMediaSource: a plain type.
package com.google.android.exoplayer2.source;

public class LoopingMediaSource {
}
