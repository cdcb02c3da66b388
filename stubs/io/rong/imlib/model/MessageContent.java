// Stands in for the io.rong IM SDK (MessageContent): a message body that encodes to JSON bytes and
// is rebuilt through its byte[] constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
