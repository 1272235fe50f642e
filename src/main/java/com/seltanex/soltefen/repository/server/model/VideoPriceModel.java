/*
 * Holds one VIP purchase option, combining server fields (months, type, display texts) with Google
 * Play SkuDetails copied in by setSkuDetail, and turns them into prices and labels for the
 * purchase screen. Price getters prefer the store values (micros and formatted strings), fall back
 * to the server's VipPriceDisplay objects, and only then build text themselves. The static
 * mUnitPrice, one value for every instance, is the per-month reference price that
 * getDisplayDiscount compares against. The Parcel carries only months, product id, type, current,
 * display, paid and recommend.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class VideoPriceModel implements Parcelable, Comparable<VideoPriceModel> {

    public boolean recommend = false;
    /**
     * 购买套餐的时长（单位月）
     */
    public int months;
    /**
     * google商店上架的商品id
     */
    public String google_product_id;

    /**
     * 单次消费（用于Google付费）：vip_consumable
     * 订阅消费（用于Google付费）：vip_subscription
     */
    public String type;
    public boolean current;
    public VipPriceDisplay display;
    /**
     * 点击详情展示的文案信息
     */
    public VipPriceDisplay paid;
    public VipPriceDisplay discount;
    /**
     * 默认的单价
     */

    public static float mUnitPrice;

    /**
     * Currency code paired with mUnitPrice; like it, a single static value for all instances.
     */
    public static String mUnitPriceCurrencyCode;

    public String mSku;
    public String mOrderId;

    public String mToken;
    public VideoPriceModel() {}
    /**
     * mSku set here is overwritten by setSkuDetail with the store's own id.
     */
    public VideoPriceModel(String type, String sku ,int months) {
        this.type = type;
        this.months = months;
        this.mSku = sku;
    }
    @Override
    public int compareTo(VideoPriceModel object) {
        // The branch depends on this object's type only: when it maps to "inapp" prices are
        // compared, otherwise month counts, so a 3-month option sorts before a 12-month one.
        if("inapp".equals(getType())) {
            return Float.compare(getPrice(), object.getPrice());
        }

        return Float.compare(months, object.months);
    }

    /**
     * Play reports prices in micro-units, so 4990000 becomes 4.99; an unset or zero amount gives
     * 0.
     */
    public float getPrice(){
        if(mPriceAmountMicros > 0){
            return mPriceAmountMicros/1000000f;
        }

        return 0;
    }

    /**
     * Prefers the store's formatted price, then the server's display money, and only then formats
     * the numeric price with the currency code.
     */
    public String getDisplayPrice(){
        if(!TextUtils.isEmpty(mPrice))
            return mPrice;

        if(display != null)
            return display.money;

        return StringHelper.formatCurrency(mPriceCurrencyCode, getPrice());
    }

    /**
     * Multi-month options are spread per month, e.g. 59.88 over 12 months shows the symbol plus
     * 4.99; a one-week (P1W) subscription is scaled by 4, so 2.99 becomes 11.96; anything else
     * falls back to getDisplayPrice.
     */
    public String getDisplayPricePreMonth() {
        if(months > 1) {
            return getCurrency().getSymbol() + StringHelper.num_formatDot2.format(getPrice()/months);
        } else if(gProduct != null && "P1W".equals(gProduct.getSubscriptionPeriod())) {
            return getCurrency().getSymbol() + StringHelper.num_formatDot2.format(getPrice()*4);
        }

        return getDisplayPrice();
    }

    /**
     * Without a store currency code the default locale's currency is used; Currency.getInstance
     * throws IllegalArgumentException for a code it does not know.
     */
    public Currency getCurrency() {
        if(TextUtils.isEmpty(mPriceCurrencyCode)) {
            return Currency.getInstance(Locale.getDefault());
        }
        return Currency.getInstance(mPriceCurrencyCode);
    }

    /**
     * Keeps only the last character of the symbol, so a symbol such as "US$" becomes "$".
     */
    public String getCurrencySymbol() {
        return getCurrency().getSymbol().substring(getCurrency().getSymbol().length() - 1);
    }

    /**
     * The holder is created on demand so a value can be set even when the server sent no display
     * object.
     */
    public void setDisplayPrice(String price) {
        if(display == null){
            display = new VipPriceDisplay();
        }

        display.money = price;
    }

    /**
     * A store introductory price wins; without one, or after clearZheKou, the locally held
     * discountPrice is returned.
     */
    public float getDiscountPrice() {
        if(mIntroductoryPriceAmountMicros > 0){
            return mIntroductoryPriceAmountMicros/1000000f;
        }

        return discountPrice;
    }

    /**
     * Returns null when neither the store's introductory price nor a server discount text exists.
     */
    public String getDiscountDisplayPrice(){
        if(!TextUtils.isEmpty(mIntroductoryPrice))
            return mIntroductoryPrice;

        if(discount != null)
            return discount.discount_price;

        return null;
    }

    public void setDiscountDisplayPrice(String price) {
        if(discount == null){
            discount = new VipPriceDisplay();
        }

        discount.discount_price = price;
    }

    /**
     * Without server units the label is built from the month count, with a newline between its
     * parts.
     */
    public String getDisplayUnit() {
        if(display != null)
            return display.units;

        return DateHelper.getYearMonthForDuration(getMonths(),"\n");
    }

    public void setDisplayUnit(String unit) {
        if(display == null){
            display = new VipPriceDisplay();
        }

        display.units = unit;
    }

    /**
     * True only for a non-empty server description, as opposed to text that getDisplayDesc builds
     * from store data.
     */
    public boolean hasServerCopywriting() {
        return display != null && !TextUtils.isEmpty(display.desc);

    }

    /**
     * A server display object always wins, even if its desc is null; otherwise store data picks a
     * free-trial sentence (trial length plus billing period) or a per-month price sentence; with
     * neither, null.
     */
    public String getDisplayDesc() {
        if(display != null) {
            return display.desc;
        } else if(gProduct != null) {
            if(hasFreeTrial()) {
                return Global.getString(R.string.vip_single_product_desc2, getFreeTrialPeriodStr(), getProductPeriodStr());
            } else {
                return Global.getString(R.string.vip_single_product_desc, getDisplayPricePreMonth(), getProductPeriodStr());
            }
        }

        return null;
    }

    /**
     * Maps the ISO 8601 subscription period to a label; P4W2D counts as monthly, P7D as weekly,
     * and unknown or empty periods give an empty string.
     */
    public String getProductPeriodStr() {
        if(gProduct != null) {
            String period = gProduct.getSubscriptionPeriod();
            if(!TextUtils.isEmpty(period)) {
                switch (period) {
                    case "P1Y":
                        return Global.getString(R.string.annually);
                    case "P3M":
                        return Global.getString(R.string.quarterly);
                    case "P1M":
                    case "P4W2D":
                        return Global.getString(R.string.monthly);
                    case "P1W":
                    case "P7D":
                        return Global.getString(R.string.weekly);
                    default:
                        return "";
                }
            }
        }

        return "";
    }

    /**
     * Same mapping for the trial length with extra day counts; P5D and P3D pass the number into
     * the n_days string.
     */
    public String getFreeTrialPeriodStr() {
        if(gProduct != null) {
            String period = gProduct.getFreeTrialPeriod();
            if(!TextUtils.isEmpty(period)) {
                switch (period) {
                    case "P1Y":
                        return Global.getString(R.string.one_year);
                    case "P6M":
                        return Global.getString(R.string.half_year);
                    case "P3M":
                        return Global.getString(R.string.one_quarter);
                    case "P1M":
                    case "P4W2D":
                        return Global.getString(R.string.one_month);
                    case "P1W":
                    case "P7D":
                        return Global.getString(R.string.one_week);
                    case "P5D":
                        return Global.getString(R.string.n_days, 5);
                    case "P3D":
                        return Global.getString(R.string.n_days, 3);
                    case "P1D":
                        return Global.getString(R.string.one_day);
                }
            }
        }

        return "";
    }

    /**
     * Any non-empty trial period from the store counts as a free trial.
     */
    public boolean hasFreeTrial() {
        return gProduct != null && !TextUtils.isEmpty(gProduct.getFreeTrialPeriod());
    }

    public String getVIPDetailPrice() {
        if(paid != null) {
            return paid.money;
        }

        return null;
    }

    public String getVipDetailPriceTips() {
        if(paid != null) {
            return paid.instruction;
        }

        return null;
    }

    /**
     * Matches on google_product_id only, so an option with a null id equals nothing.
     */
    public boolean equals(VideoPriceModel p){
        return p != null && google_product_id != null && google_product_id.equals(p.google_product_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in VideoPriceModel(Parcel); a new field has to
        // go in at the same position in both.
        dest.writeInt(this.months);
        dest.writeString(this.google_product_id);
        dest.writeString(this.type);
        dest.writeByte(this.current ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.display, flags);
        dest.writeParcelable(this.paid, flags);
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
    }


    public int getMonths() {
        return months;
    }

    public float getUnitPrice() {
        return mUnitPrice;
    }

    /**
     * 购买某规格的时候的折扣
     * @return 与默认单价相比的折扣文案；无默认单价或每月价格等于默认单价时返回null
     */
    public String getDisplayDiscount(){
        float unit = getUnitPrice();//默认单价
        if(Float.compare(unit, 0) <= 0)
            return null;
        // Per-month price; e.g. 60 over 12 months gives 5, and a value equal to the unit price
        // yields null.
        float price = getPrice() / getMonths();
        if(Float.compare(price, unit) == 0) {
            return null;
        }
        // The argument is the per-month price relative to the unit price, times ten: with unit 10,
        // price 60 and 12 months it is 600 / 12 / 10 = 5.
        return Global.getString(R.string.video_space_purchase_price_discount,
                (getPrice() * 10) / getMonths() / unit);
    }

    public boolean isRecommended() {
        return recommend;
    }

    /**
     * Any type other than vip_consumable, including null, is reported as vip_subscription.
     */
    public String getType() {
        return "vip_consumable".equals(type) ? "inapp" : "vip_subscription";
    }

    /**
     * current only counts for subscription options; every other type reports false.
     */
    public boolean isSubscribed(){
        return "vip_subscription".equals(type) ? current : false;
    }

    /**
     * A non-subscription option counts as bought once both an order id and a purchase token are
     * stored.
     */
    public boolean isPurshased(){
        return !TextUtils.isEmpty(mOrderId) &&
                !TextUtils.isEmpty(mToken) &&
                !("vip_subscription".equals(type));
    }

    /**
     * Only 1, 3 and 12 months get a plan-specific label; other lengths use the generic
     * expired-date text.
     */
    public String getExpirationDateStr(String expiredDate) {
        switch (months) {
            case 1:
                return StringHelper.getString4Res(R.string.monthly_package) + ": " + expiredDate;
            case 3:
                return StringHelper.getString4Res(R.string.quarterly_expiration_date) + ": " + expiredDate;
            case 12:
                return StringHelper.getString4Res(R.string.annual_expiration_date) + ": " + expiredDate;
        }

        return Global.getString(R.string.label_vip_header_vip_expired, expiredDate);
    }

    protected VideoPriceModel(Parcel in) {
        this.months = in.readInt();
        this.google_product_id = in.readString();
        this.type = in.readString();
        this.current = in.readByte() != 0;
        this.display = in.readParcelable(VipPriceDisplay.class.getClassLoader());
        this.paid = in.readParcelable(VipPriceDisplay.class.getClassLoader());
        this.recommend = in.readByte() != 0;

    }

    /**
     * Rebuilds instances through the Parcel constructor, so only the fields written in
     * writeToParcel come back set.
     */
    public static final Parcelable.Creator<VideoPriceModel> CREATOR = new Parcelable.Creator<VideoPriceModel>() {
        @Override
        public VideoPriceModel createFromParcel(Parcel source) {
            return new VideoPriceModel(source);
        }

        @Override
        public VideoPriceModel[] newArray(int size) {
            return new VideoPriceModel[size];
        }
    };

    /**
     * gp must not be null; its id replaces mSku, its prices and currency feed the price getters,
     * and gProduct is kept for the period and trial lookups.
     */
    public void setSkuDetail(SkuDetails gp) {
        gProduct = gp;
        mSku = gp.getSku();
        mPrice = gp.getPrice();
        mIntroductoryPrice = gp.getIntroductoryPrice();
        mPriceAmountMicros = gp.getPriceAmountMicros();
        mIntroductoryPriceAmountMicros = gp.getIntroductoryPriceAmountMicros();
        mPriceCurrencyCode = gp.getPriceCurrencyCode();
    }

    /**
     * Drops the store's introductory price so the discount getters fall back to discountPrice and
     * the server discount text.
     */
    public void clearZheKou() {
        mIntroductoryPrice = null;
        mIntroductoryPriceAmountMicros = 0;
    }

    /**
     * Pipe-joins the user id from UserProvider (not the userId field), babyId, mOrderId and the
     * first upgrade source id; unset parts print as "null", e.g. "7|42|null|null".
     */
    public String getPayload(){
        return UserProvider.getUserId()+"|"+ babyId +"|"+mOrderId+"|"+(mUpgradeFromProductIds != null && !mUpgradeFromProductIds.isEmpty() ? mUpgradeFromProductIds.get(0) : null);
    }

    public long userId;
    public long babyId;
    public SkuDetails gProduct;
    public boolean bought;
    public String mIntroductoryPrice;
    public long mIntroductoryPriceAmountMicros;
    public long mPriceAmountMicros;
    public String mPrice;
    public String mPriceCurrencyCode;

    public List<String> mUpgradeFromProductIds;

    public float discountPrice;

    /**
     * True only for vip_subscription; unlike getType, a null type does not count.
     */
    public boolean isSubType() {
        return "vip_subscription".equals(type);
    }
}
