/*
 * A shop order from the server (amounts, state, discounts, items and shipment) that can be passed
 * between Android components as a Parcelable. State strings map to localized labels and to boolean
 * checks. writeToParcel and the Parcel constructor must handle the same fields in the same order
 * with the same types, or every later field is misread.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

import java.util.Date;
import java.util.List;

public class ShopOrder implements Parcelable {

    /**
     * Server state values, matched exactly and case-sensitively against state.
     */
    private static final String STATE_PAYING = "paying";
    private static final String STATE_PREPARING = "preparing";
    private static final String STATE_DELIVERING = "delivering";
    private static final String STATE_REFUNDING = "refunding";
    private static final String STATE_COMPLETED = "completed";
    private static final String STATE_CANCELED = "canceled";
    private static final String STATE_PRODUCING = "producing";

    public long id;
    public String state;
    public float total;
    public float item_total;
    public float discount_total;
    public float shipping_total;
    public String currency;
    public Date created_at;
    public boolean use_balance;
    public boolean can_use_balance;
    public float balance_total;
    public long balance_baby_id;
    public String supplier_name;
    public List<Discount> discounts;
    public List<OrderGoods> items;
    public ShopShipment shipment;

    /**
     * Returns the first discount whose lower-cased category contains "coupon", such as "Coupon_X",
     * or null when the list is null or nothing matches. Each discount's category must be non-null.
     */
    public Discount getCouponDiscount() {
        if (discounts != null) {
            for (Discount discount : discounts) {
                if (discount.category.toLowerCase().contains("coupon")) {
                    return discount;
                }
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match; a null state throws from the switch. An unknown value such as
     * "Paying" or "shipped" returns null.
     */
    public String getStateString() {
        switch (state) {
            case STATE_PAYING:
                return Global.getString(R.string.manage_order_state_paying);
            case STATE_PREPARING:
                return Global.getString(R.string.manage_order_state_preparing);
            case STATE_PRODUCING:
                return Global.getString(R.string.manage_order_state_producing);
            case STATE_DELIVERING:
                return Global.getString(R.string.manage_order_state_delivering);
            case STATE_REFUNDING:
                return Global.getString(R.string.manage_order_state_refunding);
            case STATE_COMPLETED:
                return Global.getString(R.string.manage_order_state_completed);
            case STATE_CANCELED:
                return Global.getString(R.string.manage_order_state_canceled);
        }
        return null;
    }

    public boolean isStatePaying() {
        return STATE_PAYING.equals(state);
    }

    public boolean isStatePreparing() {
        return STATE_PREPARING.equals(state);
    }

    public boolean isStateDelivering() {
        return STATE_DELIVERING.equals(state);
    }

    public ShopOrder(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.state);
        dest.writeFloat(this.total);
        dest.writeFloat(this.item_total);
        dest.writeFloat(this.discount_total);
        dest.writeFloat(this.shipping_total);
        dest.writeString(this.currency);
        // A null date is written as -1 and the constructor turns -1 back into null, so a date of
        // exactly -1 ms also reads back as null.
        dest.writeLong(this.created_at != null ? this.created_at.getTime() : -1);
        // Booleans are written as bytes 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.use_balance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.can_use_balance ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.balance_total);
        dest.writeLong(this.balance_baby_id);
        dest.writeString(this.supplier_name);
        // A null list is written as -1 and read back as null by createTypedArrayList. Discount and
        // OrderGoods must be Parcelable with CREATORs.
        dest.writeTypedList(this.discounts);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.shipment, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected ShopOrder(Parcel in) {
        this.id = in.readLong();
        this.state = in.readString();
        this.total = in.readFloat();
        this.item_total = in.readFloat();
        this.discount_total = in.readFloat();
        this.shipping_total = in.readFloat();
        this.currency = in.readString();
        long tmpCreated_at = in.readLong();
        this.created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
        this.use_balance = in.readByte() != 0;
        this.can_use_balance = in.readByte() != 0;
        this.balance_total = in.readFloat();
        this.balance_baby_id = in.readLong();
        this.supplier_name = in.readString();
        this.discounts = in.createTypedArrayList(Discount.CREATOR);
        this.items = in.createTypedArrayList(OrderGoods.CREATOR);
        // The ShopShipment class loader lets the nested Parcelable's class be found when
        // unparceling.
        this.shipment = in.readParcelable(ShopShipment.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild ShopOrder objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ShopOrder> CREATOR = new Parcelable.Creator<ShopOrder>() {
        @Override
        public ShopOrder createFromParcel(Parcel source) {
            return new ShopOrder(source);
        }

        @Override
        public ShopOrder[] newArray(int size) {
            return new ShopOrder[size];
        }
    };
}
