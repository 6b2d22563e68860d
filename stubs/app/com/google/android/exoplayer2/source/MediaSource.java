// Stand-in for ExoPlayer 2's MediaSource: a source that the stand-in player can load.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Reads enough of the source to know that it plays; throws when it can't be had. */
    void load() throws IOException;
}
