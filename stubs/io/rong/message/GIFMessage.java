// Stands in for the io.rong IM SDK (GIFMessage, "RC:GIFMsg"): the GIF is kept as a URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends BuiltinContent {
    public GIFMessage(byte[] data) {
        super(data);
    }

    public static GIFMessage obtain(Uri gifUri) {
        GIFMessage m = new GIFMessage(null);
        // Kept as remote URI, while the SDK keeps it as local URI until upload.
        m.put("remoteUrl", gifUri.toString());
        return m;
    }

    public Uri getRemoteUri() {
        String s = get("remoteUrl");
        return s == null ? null : Uri.parse(s);
    }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        public GIFMessage createFromParcel(Parcel in) { return new GIFMessage(in.createByteArray()); }
        public GIFMessage[] newArray(int size) { return new GIFMessage[size]; }
    };
}
