// Stand-in for ExoPlayer 2's LoadControl (a renderer is not rebuilt): a plain type.
package com.google.android.exoplayer2;

public interface LoadControl {
}
