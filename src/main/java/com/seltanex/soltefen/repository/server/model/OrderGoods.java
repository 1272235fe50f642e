/*
 * A product line of a shop order with no fields, passed between components as a Parcelable. Its
 * parcel carries no data.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A product line of a shop order. */
public class OrderGoods implements Parcelable {

    public OrderGoods() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing. A field added here must be written and
     * read in the same order.
     */
    protected OrderGoods(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };
}
