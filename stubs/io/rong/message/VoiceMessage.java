// Stands in for the io.rong IM SDK (VoiceMessage, "RC:VcMsg"): a voice clip URI and its length.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends BuiltinContent {
    public VoiceMessage(byte[] data) {
        super(data);
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage(null);
        // Only the URI string is encoded, while the SDK's voice message encodes the audio itself.
        m.put("content", uri.toString());
        m.put("duration", duration);
        return m;
    }

    public Uri getUri() {
        String s = get("content");
        return s == null ? null : Uri.parse(s);
    }

    public int getDuration() {
        return json.optInt("duration");
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        public VoiceMessage createFromParcel(Parcel in) { return new VoiceMessage(in.createByteArray()); }
        public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
