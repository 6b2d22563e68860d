// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: a plain type.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
