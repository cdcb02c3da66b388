// Stand-in for the upload client's progress handler: the fraction sent, 0 to 1.
package com.g.a.d;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
