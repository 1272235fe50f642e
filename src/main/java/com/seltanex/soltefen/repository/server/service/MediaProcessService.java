/*
 * Declares argument-free Retrofit GETs that list editing materials, with the kind of material
 * fixed by each path. Every method returns a Call, and five of them share the BBResServerAPI
 * response type.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MediaProcessService {
    @GET("materials/filter")
    Call<BBResServerAPI> getFilters();

    @GET("materials/transition")
    Call<BBResServerAPI> getTransition();

    @GET("materials/animation")
    Call<BBResServerAPI> getEffect();

    @GET("materials/general_sticker")
    Call<BBResServerAPI> getGeneralSticker();

    @GET("materials/face_sticker")
    Call<BBResServerAPI> getFaceSticker();

    @GET("materials/mv")
    Call<BBMVAPIBean> getMV();

    /**
     * Both audio lists use the same path and differ only in their fixed query string.
     */
    @GET("materials/audio?category=Trending")
    Call<BBMusicServerAPI> getMusicTrending();

    @GET("materials/audio?favorites=true")
    Call<BBMusicServerAPI> getMusicFavorites();
}
