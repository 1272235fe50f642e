/*
 * Discount holds a coupon category and a discount price as two strings. It implements Parcelable
 * so it can be passed between Android components, and CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A discount on a shop order; category tells coupons apart. */
public class Discount implements Parcelable {
    public String category;
    public String discount_price;

    public Discount() {
    }

    /**
     * Reads in the order writeToParcel writes, category then discount_price. Swapping them would
     * put the price into category.
     */
    protected Discount(Parcel in) {
        category = in.readString();
        discount_price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(discount_price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel in) {
            return new Discount(in);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
