/*
 * Holds a border's numeric id and its source string. It can cross an Android Parcel through
 * writeToParcel, the protected Parcel constructor and CREATOR, and it can also go through Java
 * serialization. The parcel write and read must handle the fields in the same order.
 */
package com.welreza.huahuo.function.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

public class PortraitBorders implements Parcelable, IBean, Serializable {

    private int borderID;

    private String borderSrc;

    public int getBorderID() {
        return borderID;
    }

    public void setBorderID(int borderID) {
        this.borderID = borderID;
    }

    public String getBorderSrc() {
        return borderSrc;
    }

    public void setBorderSrc(String borderSrc) {
        this.borderSrc = borderSrc;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is written first and then the source. The Parcel constructor reads back in
        // exactly this order, so any new field must be added at the same position in both.
        parcel.writeInt(borderID);
        parcel.writeString(borderSrc);
    }

    public PortraitBorders() {
    }

    protected PortraitBorders(Parcel in) {
        borderID = in.readInt();
        borderSrc = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<PortraitBorders> CREATOR = new Creator<PortraitBorders>() {
        @Override
        public PortraitBorders createFromParcel(Parcel parcel) {
            return new PortraitBorders(parcel);
        }

        @Override
        public PortraitBorders[] newArray(int i) {
            return new PortraitBorders[i];
        }
    };
}
