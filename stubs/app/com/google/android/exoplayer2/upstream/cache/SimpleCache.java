// Stand-in for ExoPlayer 2's SimpleCache: a plain type.
package com.google.android.exoplayer2.upstream.cache;

public class SimpleCache {
}
