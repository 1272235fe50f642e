/*
 * Declares the shop's HTTP endpoints as a Retrofit interface, so each method describes one request
 * against a path relative to the base URL of the Retrofit instance that builds it. Methods that
 * return Call send nothing until the caller executes or enqueues the call, while those that return
 * an rx Observable send the request on subscription. The endpoints cover banners and babies,
 * calendar, card, album and avatar creation, the cn area tree used for addresses, the shopping
 * cart, and the order lifecycle from build and discounts through payment, cancel, receipt and
 * delete. The interface holds no state and enforces no order between calls.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.repository.server.model.AddShoppingCartParam;
import com.seltanex.soltefen.repository.server.model.AlbumTemplates;
import com.seltanex.soltefen.repository.server.model.Areas;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.BookShelfItems;
import com.seltanex.soltefen.repository.server.model.CalendarCreateInfo;
import com.seltanex.soltefen.repository.server.model.CalendarLayoutInfo;
import com.seltanex.soltefen.repository.server.model.CalendarMagic;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;
import com.seltanex.soltefen.repository.server.model.Coupon;
import com.seltanex.soltefen.repository.server.model.CreateOrderParamList;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.OrderAddressParam;
import com.seltanex.soltefen.repository.server.model.OrderBalanceParams;
import com.seltanex.soltefen.repository.server.model.OrderShipment;
import com.seltanex.soltefen.repository.server.model.OrderWithAddresses;
import com.seltanex.soltefen.repository.server.model.PhotoAlbumCreateInfo;
import com.seltanex.soltefen.repository.server.model.Product;
import com.seltanex.soltefen.repository.server.model.ProductDetail;
import com.seltanex.soltefen.repository.server.model.ShopBanner;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.repository.server.model.ShoppingCart;
import com.seltanex.soltefen.repository.server.model.ShoppingCartItemIds;
import com.seltanex.soltefen.repository.server.model.SubmitOrderParamList;
import com.seltanex.soltefen.repository.server.model.TabShop;
import com.seltanex.soltefen.views.VideoSpace.models.PayConfig;
import com.seltanex.soltefen.views.shop.manga.model.CartoonAvatarCreateInfo;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ShopService {
    @GET("banners")
    Call<List<ShopBanner>> getShopBanners();

    @GET("my_babies")
    Observable<List<Baby>> getShopBabies();

    @GET("calendars/magic")
    Call<CalendarMagic> getCalendar(@Query("baby_id") String babyId,
                                    @Query("from_date") String fromDate,
                                    @Query("type") String type,
                                    @Query("v") Integer version,
                                    @Query("supports_preview") String supportPreview);

    /**
     * The reply is parsed as an array, not a list, and photoIds travels as a single query value,
     * so several photo ids must already be joined into one string by the caller.
     */
    @GET("calendars/layout")
    Call<CalendarLayoutInfo[]> getLayout(@Query("baby_id") String babyId,
                                         @Query("from") String fromDate,
                                         @Query("photos") String photoIds);

    /**
     * The bracketed moment[...] names give the form body nested keys; the int and long parameters
     * cannot be null, so baby_id, taken_at_gmt, width and height are always sent, while null
     * String fields are omitted.
     */
    @FormUrlEncoded
    @POST("baby_contents")
    Call<BabyCalendar> create(@Field("baby_id") int babyId
            , @Field("moment[client_id]") String client_id
            , @Field("moment[type]") String type
            , @Field("moment[taken_at_gmt]") long takken_at_gmt
            , @Field("moment[content]") String content
            , @Field("moment[picture]") String photo
            , @Field("moment[picture_width]") int photo_width
            , @Field("moment[picture_height]") int photo_height);

    /**
     * The area lookups walk the tree one level at a time: provinces first, then cities for a
     * province id, then districts for both ids.
     */
    @GET("areas/cn/provinces")
    Call<Areas> getProvinces();

    @GET("areas/cn/provinces/{id}")
    Call<Areas> getCities(@Path("id") int provinceId);

    /**
     * For example getDistricts(3, 15) requests areas/cn/provinces/3/cities/15, with each id filled
     * into its named path segment.
     */
    @GET("areas/cn/provinces/{province_id}/cities/{city_id}")
    Call<Areas> getDistricts(@Path("province_id") int provinceId, @Path("city_id") int cityId);


    @GET("orders")
    Call<List<ShopOrder>> getOrders(@Query("type") String type);

    /**
     * The calendar, lomo card and album pairs below share one shape: POST creates from a body, and
     * PUT sends the same body type with the existing id in the path; all of them answer with
     * ShopOrderInfo.
     */
    @POST("calendars")
    Call<ShopOrderInfo>orderCalendar(@Body CalendarCreateInfo calendarInfo);

    @PUT("calendars/{id}")
    Call<ShopOrderInfo> updateCalendar(@Path("id") long id, @Body CalendarCreateInfo calendarInfo);

    @POST("lomo_cards")
    Call<ShopOrderInfo>orderPhotoCard(@Body PhotoAlbumCreateInfo albumInfo);

    @PUT("lomo_cards/{id}")
    Call<ShopOrderInfo>updatePhotoCard(@Path("id") long id, @Body PhotoAlbumCreateInfo albumInfo);

    @POST("albums")
    Call<ShopOrderInfo>savePhotoAlbum(@Body PhotoAlbumCreateInfo albumInfo);

    @PUT("albums/{id}")
    Call<ShopOrderInfo>updatePhotoAlbum(@Path("id") long id, @Body PhotoAlbumCreateInfo albumInfo);

    @POST("cartoon_avatars")
    Call<ShopOrderInfo>orderAvatar(@Body CartoonAvatarCreateInfo avatarInfo);

    /**
     * This and submitOrder both POST to orders and differ only in the body type that gets
     * serialized and in being separate Java methods.
     */
    @POST("orders")
    Call<ShopOrder>orderPdf(@Body OrderShipment info);

    @GET("orders/{id}")
    Call<ShopOrder> getOrder(@Path("id") long orderId);

    /**
     * The reply is parsed as a flat string-to-string map rather than a model type.
     */
    @FormUrlEncoded
    @POST("orders/{id}/payment")
    Call<Map<String, String>> payOrder(@Path("id") long orderId, @Field("pay_type") String payType);

    /**
     * This and getRedbagAlipayConfig post the same form to the same path; only the declared result
     * type differs, so the reply is parsed as a string map here and as PayConfig there. A null
     * money is omitted, while baby_id, being a long, is always sent.
     */
    @FormUrlEncoded
    @POST("payment_orders/pay")
    Observable<Map<String, String>> getRedbagWeipayConfig(@Field("order_type") String order_type,
                                                          @Field("variant_id") String variant_id,
                                                          @Field("money") Float money,
                                                          @Field("pay_type") String pay_type,
                                                          @Field("baby_id") long baby_id,
                                                          @Field("extra[type]") String extra_type,
	                                                      @Field("extra[res_id]") String extra_id);
    @FormUrlEncoded
    @POST("payment_orders/pay")
    Observable<PayConfig> getRedbagAlipayConfig(@Field("order_type") String order_type,
                                                @Field("variant_id") String variant_id,
                                                @Field("money") Float money,
                                                @Field("pay_type") String pay_type,
                                                @Field("baby_id") long baby_id,
                                                @Field("extra[type]") String extra_type,
                                                @Field("extra[res_id]") String extra_id);

	@GET("variants/{id}/payment?pay_type=weipay&used=vip")
	Call<Map<String, String>> getWeiPayConfig(@Path("id") long id,
	                                          @Query("baby_id") long baby_id,
	                                          @Query("use_balance") boolean useBalance,
	                                          @Query("quantity") int number,
	                                          @Query("state") String state);
	@GET("variants/{id}/payment?pay_type=alipay_secure&used=vip")
	Call<PayConfig> getAliPayConfig(@Path("id") long id,
	                                @Query("baby_id") long baby_id,
	                                @Query("use_balance") boolean useBalance,
	                                @Query("quantity") int quantity,
	                                @Query("state") String state);
	/**
	 * The policy variants keep the fixed pay_type but add only policy_id, and return Observables
	 * instead of Calls.
	 */
	@GET("variants/{id}/payment?pay_type=weipay&used=policy")
	Observable<Map<String, String>> getWeiPayInsConfig(@Path("id") long id,
	                                                   @Query("policy_id") String policy_id);
	@GET("variants/{id}/payment?pay_type=alipay_secure&used=policy")
	Observable<PayConfig> getAliPayInsConfig(@Path("id") long id,
	                                         @Query("policy_id") String policy_id);

    @FormUrlEncoded
    @POST("orders/{id}/cancel")
    Call<ShopOrder> refundOrder(@Path("id") long orderId, @Field("nothing") String nothing);

    @FormUrlEncoded
    @POST("orders/{id}/receipt")
    Call<ShopOrder> completeOrder(@Path("id") long orderId, @Field("nothing") String nothing);

    /**
     * The reply is kept as a raw ResponseBody, which the caller owns and should close to release
     * the connection.
     */
    @DELETE("orders/{id}")
    Call<ResponseBody> deleteOrder(@Path("id") long orderId);

    /**
     * page and generated are primitives and always sent, while a null babyId is dropped from the
     * query.
     */
    @GET("works")
    Call<BookShelfItems> getBookShelfInfo(@Query("baby_id") String babyId, @Query("page") int page, @Query("generated") boolean generated);

    /**
     * All four values go as form fields on a POST; any that is null is left out of the body.
     */
    @FormUrlEncoded
    @POST("orders/{id}/do_pay")
    Call<ResponseBody> doPay(@Path("id") long orderId, @Field("pay_type") String payType, @Field("token") String token, @Field("PayerID") String payerID);

    @GET("addresses")
    Call<List<OrderAddress>> getAddresses();

    @POST("addresses")
    Call<OrderAddress> addAddress(@Body OrderAddressParam addressBody);

    /**
     * Updating sends the same body type as adding, with the address id placed in the path.
     */
    @PUT("addresses/{id}")
    Call<OrderAddress> updateAddress(@Path("id") long addressId, @Body OrderAddressParam addressBody);

    @DELETE("addresses/{id}")
    Call<ResponseBody> deleteAddress(@Path("id") long addressId);

    @DELETE("works/{id}")
    Call<ResponseBody> deleteBookShelfItem(@Path("id") long itemId);

    @GET("works/{id}/preview")
    Call<BookShelfItemDetail> getBookShelfItemDetail(@Path("id") long itemId);

    @GET("products")
    Call<Product[]> getProductList();

    @GET("products/{id}")
    Call<ProductDetail> getProductDetail(@Path("id") long productId);

    @GET("products/plus")
    Call<ProductDetail> getProductDefaultDetail();

    @GET("work_templates")
    Observable<AlbumTemplates> getAlbumTemplates(@Query("product_id") long productId);

    /**
     * The path id is filled from albumId, and the variants are parsed into a CalendarTemplate
     * array.
     */
    @GET("products/{id}/variants")
    Call<CalendarTemplate[]> getCalendarTemplates(@Path("id") long albumId);

    @POST("shopping_carts")
    Call<ResponseBody> addItemToShoppingCart(@Body AddShoppingCartParam addItemBody);

    @GET("shopping_carts")
    Call<ShoppingCart> getShoppingCart();

    /**
     * Removal is a POST with the item ids in the body rather than a DELETE per item.
     */
    @POST("shopping_carts/batch_destroy")
    Call<ResponseBody> deleteItemsFromShoppingCart(@Body ShoppingCartItemIds deleteItemBody);


    @POST("orders/build")
    Call<OrderWithAddresses> buildOrder(@Body CreateOrderParamList buildOrderParam);

    @GET("coupons")
    Observable<List<Coupon>> getCoupons();

    @POST("orders")
    Call<ShopOrder> submitOrder(@Body SubmitOrderParamList orderParamList);

    /**
     * Applying a discount posts its category and identifier as form fields; notUseDiscount below
     * removes one by its own id, and both return the updated order.
     */
    @FormUrlEncoded
    @POST("orders/{id}/discounts")
    Call<ShopOrder> useDiscount(@Path("id") long orderId,
                                @Field("category") String category,
                                @Field("identifier") String identifier);

    @DELETE("orders/{order_id}/discounts/{discount_id}")
    Call<ShopOrder> notUseDiscount(@Path("order_id") long orderId, @Path("discount_id") long discountId);

    /**
     * The balance settings travel as a serialized body on a PUT to the order itself.
     */
    @PUT("orders/{id}")
    Call<ShopOrder> updateOrderBalance(@Path("id") long orderId,
                                       @Body OrderBalanceParams balanceParams);

    @GET("products/list")
    Call<TabShop> getTabProductList();

}
