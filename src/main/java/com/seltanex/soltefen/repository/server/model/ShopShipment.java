/*
 * The shipment of a shop order, with no fields, passed between components as a Parcelable. CREATOR
 * rebuilds it from an empty parcel.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The shipment of a shop order. */
public class ShopShipment implements Parcelable {

    public ShopShipment() {
    }

    /**
     * Reads nothing to match writeToParcel, which writes nothing. Any field added must be written
     * and read in one order.
     */
    protected ShopShipment(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopShipment> CREATOR = new Creator<ShopShipment>() {
        @Override
        public ShopShipment createFromParcel(Parcel in) {
            return new ShopShipment(in);
        }

        @Override
        public ShopShipment[] newArray(int size) {
            return new ShopShipment[size];
        }
    };
}
