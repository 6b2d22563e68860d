// Stand-in for ExoPlayer 2's MediaSourceEventListener: a plain type.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
