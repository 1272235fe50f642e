package com.seltanex.soltefen.views.VideoSpace.dataModel.pojo;

import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;

import java.util.ArrayList;
import java.util.List;

/** Answer of GET vips/{baby_id}/info: a baby's VIP offer (plans and promo images). */
public class VipDetailStateBean {
    public List<VideoPriceModel> plans;
    public List<ServerImage> images;
    public ProbationMessage probation_message;

    public boolean hasPlans() {
        return plans != null && !plans.isEmpty();
    }

    /** The store product ids of the plans. */
    public List<String> getProductSKU() {
        List<String> skus = new ArrayList<>();
        if (plans != null)
            for (VideoPriceModel p : plans)
                skus.add(p.google_product_id);
        return skus;
    }

    public static class ProbationMessage {
        /** Offer text; "%{money}" stands for the monthly price. */
        public String hint;
    }
}
