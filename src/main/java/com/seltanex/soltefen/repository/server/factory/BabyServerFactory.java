package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;

/** Baby calls: the album address (domain) and the VIP offer. */
public class BabyServerFactory {

    /** Free album addresses for a name and birthday ("yyyy-MM-dd"). */
    public static void availableAddresses(String name, String birthday, THDataCallback<String[]> callback) {
        ServerServiceFactory.getBabyService().availableAddresses(name, birthday).enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updateAddress(long babyId, String address, THDataCallback<Baby> callback) {
        ServerServiceFactory.getBabyService().updateAddress(String.valueOf(babyId), address)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /** The baby's VIP state and plans; probation asks for the free-trial offer. */
    public static void getVIPPromotion(long babyId, boolean probation, THDataCallback<VipDetailStateBean> callback) {
        ServerServiceFactory.getBabyService().getVIPPromotion(babyId, probation, null).enqueue(new THRetrofitCallback<>(callback));
    }
}
