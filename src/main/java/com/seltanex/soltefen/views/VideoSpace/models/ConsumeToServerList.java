package com.seltanex.soltefen.views.VideoSpace.models;

import java.util.ArrayList;
import java.util.List;

/** Body of POST vips/google_pay/verify: the store purchases for the server to check and apply. */
public class ConsumeToServerList {
    public List<ConsumeToServer> purchases = new ArrayList<>();

    public static class ConsumeToServer {
        public String order_id;
        public String product_id;
        public String purchase_token;
        /** "userId|babyId|orderId|upgradeFrom" (VideoPriceModel.getPayload). */
        public String payload;
    }
}
