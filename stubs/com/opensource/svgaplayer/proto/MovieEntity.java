// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): the decoded movie; images maps each image
// key of the file to its encoded bytes.
package com.opensource.svgaplayer.proto;

import java.util.Map;

public final class MovieEntity {
    public final Map<String, byte[]> images;

    public MovieEntity(Map<String, byte[]> images) {
        this.images = images;
    }
}
