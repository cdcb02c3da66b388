// Stands in for the io.rong IM SDK (ParcelUtils): a presence flag, then the value.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String s) {
        out.writeInt(s != null ? 1 : 0);
        if (s != null) out.writeString(s);
    }

    public static void writeToParcel(Parcel out, Integer i) {
        out.writeInt(i != null ? 1 : 0);
        if (i != null) out.writeInt(i);
    }

    public static void writeToParcel(Parcel out, Long l) {
        out.writeInt(l != null ? 1 : 0);
        if (l != null) out.writeLong(l);
    }

    public static void writeToParcel(Parcel out, Parcelable p) {
        out.writeInt(p != null ? 1 : 0);
        if (p != null) out.writeParcelable(p, 0);
    }

    public static void writeToParcel(Parcel out, List<?> list) {
        out.writeInt(list != null ? 1 : 0);
        if (list != null) out.writeList(list);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readInt() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readLong() : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == 1 ? (T) in.readParcelable(cls.getClassLoader()) : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readListFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == 1 ? (ArrayList<T>) in.readArrayList(cls.getClassLoader()) : null;
    }
}
