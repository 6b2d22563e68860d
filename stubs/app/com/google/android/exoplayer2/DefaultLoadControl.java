// Stand-in for ExoPlayer 2's DefaultLoadControl: a plain type.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
