// Stand-in for the upload client's per-upload options (the app's name for it): extra params, mime
// type, CRC check, progress handler, cancellation signal. The stand-in uses the progress handler.
package com.g.a.d;

import java.util.Map;

public class l {

    public final UpProgressHandler progressHandler;

    public l(Map<String, String> params, String mimeType, boolean checkCrc,
             UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.progressHandler = progressHandler;
    }
}
