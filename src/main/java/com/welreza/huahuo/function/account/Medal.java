/*
 * Holds one medal's id, name and image source. It can be passed as a Parcelable between components
 * or serialized.
 */
package com.welreza.huahuo.function.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

public class Medal implements Parcelable,IBean,Serializable {

    private int medalID;
    private String medalName;
    private String medalSrc;

    public int getMedalID() {
        return medalID;
    }

    public void setMedalID(int medalID) {
        this.medalID = medalID;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalSrc() {
        return medalSrc;
    }

    public void setMedalSrc(String medalSrc) {
        this.medalSrc = medalSrc;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes id, name, source; the Parcel constructor must read them back in this same order.
        parcel.writeInt(medalID);
        parcel.writeString(medalName);
        parcel.writeString(medalSrc);
    }

    public Medal() {
    }

    /**
     * Reads in write order, int first and then the two strings; a mismatch would scramble the
     * fields.
     */
    protected Medal(Parcel in) {
        medalID = in.readInt();
        medalName = in.readString();
        medalSrc = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild a Medal from a Parcel; newArray sizes typed
     * arrays for it.
     */
    public static final Parcelable.Creator<Medal> CREATOR = new Parcelable.Creator<Medal>() {

        @Override
        public Medal createFromParcel(Parcel source) {
            return new Medal(source);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
        }
    };
}
