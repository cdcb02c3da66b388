// Stands in for the io.rong IM SDK (TextMessage, "RC:TxtMsg").
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Text body kept under key "content"; the parcel creator rebuilds it from a byte array.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends BuiltinContent {
    public TextMessage(byte[] data) {
        super(data);
    }

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage(null);
        m.put("content", text);
        return m;
    }

    public String getContent() {
        return get("content");
    }

    @Override
    public String toString() {
        return "TextMessage" + json;
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        public TextMessage createFromParcel(Parcel in) { return new TextMessage(in.createByteArray()); }
        public TextMessage[] newArray(int size) { return new TextMessage[size]; }
    };
}
