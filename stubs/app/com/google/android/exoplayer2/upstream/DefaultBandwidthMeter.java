// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: a plain type.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
