// Stand-in for the upload client's cancellation signal (the app passes none).
package com.g.a.d;

public interface UpCancellationSignal {
    boolean isCancelled();
}
