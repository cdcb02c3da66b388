// Stand-in for the Tencent LiteAV play event listener; the app only passes it on.
package com.tencent.rtmp;

public interface ITXLivePlayListener {
}
