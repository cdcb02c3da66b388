// Stand-in for the upload client's configuration (the app's names). The stand-in sends each file in
// one request with okhttp's defaults, so the values are accepted and not used.
package com.loader.image.core;

import com.loader.image.decode.DecoderType;

public class LoaderConfig {

    public static class Builder {
        public Builder memoryCacheSize(int size) { return this; }
        public Builder diskCacheSize(int size) { return this; }
        public Builder threadPoolSize(int size) { return this; }
        public Builder retryInterval(int seconds) { return this; }
        public Builder decoderType(DecoderType type) { return this; }

        public LoaderConfig build() {
            return new LoaderConfig();
        }
    }
}
