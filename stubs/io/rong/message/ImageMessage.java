// Stands in for the io.rong IM SDK (ImageMessage, "RC:ImgMsg"): the image is kept as a URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends BuiltinContent {
    public ImageMessage(byte[] data) {
        super(data);
    }

    public static ImageMessage obtain(Uri imageUri) {
        ImageMessage m = new ImageMessage(null);
        // Kept as remote URI, while the SDK keeps local images as local URI until upload.
        m.put("imageUri", imageUri.toString());
        return m;
    }

    public Uri getRemoteUri() {
        String s = get("imageUri");
        return s == null ? null : Uri.parse(s);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in.createByteArray()); }
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
