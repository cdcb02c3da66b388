// Stands in for the io.rong IM SDK's built-in message bodies: a common base keeping the fields as
// JSON, which is also the encoded form.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class BuiltinContent extends MessageContent {
    final JSONObject json;

    BuiltinContent(byte[] data) {
        JSONObject o;
        try {
            o = data == null ? new JSONObject() : new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            o = new JSONObject();
        }
        json = o;
    }

    String get(String key) {
        return json.optString(key, null);
    }

    void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getExtra() {
        return get("extra");
    }

    public void setExtra(String extra) {
        put("extra", extra);
    }

    @Override
    public byte[] encode() {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the whole JSON encoding, while the SDK's message classes write each
        // field separately.
        dest.writeByteArray(encode());
    }
}
