// Stand-in for ExoPlayer 2's DefaultRenderersFactory (a renderer is not rebuilt): a plain type.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
