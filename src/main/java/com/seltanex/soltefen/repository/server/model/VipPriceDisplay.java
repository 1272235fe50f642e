/*
 * Holds a price as five display strings: amount, unit, description, notes and discount price. It
 * implements Parcelable, and writeToParcel and the Parcel constructor handle the fields in one
 * fixed order. CREATOR rebuilds objects through that constructor.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A price as the server shows it: amount, unit, description and notes. */
public class VipPriceDisplay implements Parcelable {
    public String money;
    public String units;
    public String desc;
    public String instruction;
    public String discount_price;

    public VipPriceDisplay() {
    }

    /**
     * Must read in the order writeToParcel writes: money, units, desc, instruction,
     * discount_price. All five are Strings, so a swapped pair would not fail and would move values
     * into the wrong fields.
     */
    protected VipPriceDisplay(Parcel in) {
        money = in.readString();
        units = in.readString();
        desc = in.readString();
        instruction = in.readString();
        discount_price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(money);
        dest.writeString(units);
        dest.writeString(desc);
        dest.writeString(instruction);
        dest.writeString(discount_price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipPriceDisplay> CREATOR = new Creator<VipPriceDisplay>() {
        @Override
        public VipPriceDisplay createFromParcel(Parcel in) {
            return new VipPriceDisplay(in);
        }

        @Override
        public VipPriceDisplay[] newArray(int size) {
            return new VipPriceDisplay[size];
        }
    };
}
