/*
 * Describes one payment way as an id, a display name and a defaultSelect int. It is Parcelable, so
 * it can be put into an Intent or Bundle, and GoodsPageBean holds a list of these.
 */
package com.welreza.huahuo.function.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;

public class PayWayBean implements Parcelable, IBean {

    private String payWayId;
    private String name;
    private int defaultSelect;

    public String getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(String payWayId) {
        this.payWayId = payWayId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(int defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payWayId);
        dest.writeString(this.name);
        dest.writeInt(this.defaultSelect);
    }

    public PayWayBean() {
    }

    protected PayWayBean(Parcel in) {
        this.payWayId = in.readString();
        this.name = in.readString();
        this.defaultSelect = in.readInt();
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds an instance through the protected Parcel
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<PayWayBean> CREATOR = new Parcelable.Creator<PayWayBean>() {
        @Override
        public PayWayBean createFromParcel(Parcel source) {
            return new PayWayBean(source);
        }

        @Override
        public PayWayBean[] newArray(int size) {
            return new PayWayBean[size];
        }
    };
}
