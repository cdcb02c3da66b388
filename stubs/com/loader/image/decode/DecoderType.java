// Stand-in for the upload client's setting type (the app's name for it); the stand-in needs no choice.
package com.loader.image.decode;

public enum DecoderType {
    COMPAT
}
