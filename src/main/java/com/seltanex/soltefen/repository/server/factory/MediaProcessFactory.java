/*
 * Fetches media-editing catalogs from the server: music lists, music videos, face stickers,
 * general stickers, filters, transitions and effects. Each public method takes the
 * MediaProcessService proxy from ServerServiceFactory, starts the matching request asynchronously
 * with enqueue, and wraps an inner callback in THRetrofitCallback. On success the inner callback
 * hands the parsed bean to the caller and then stores it in APICache under a fixed key for that
 * catalog. On failure it only forwards the error, so a failed request leaves any earlier cached
 * copy in place. Four of the resource-list methods also stamp a category string on every item
 * before delivery.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;

/**
 * Holds only static methods and no state of its own; the caching of the service proxies lives in
 * ServerServiceFactory.
 */
public class MediaProcessFactory {

    /**
     * Both callback paths check for null, so passing null still sends the request and fills the
     * "api_music_f" cache entry without notifying anyone.
     */
    public static void getMusicFavorites(THDataCallback<BBMusicServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getMusicFavorites()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBMusicServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBMusicServerAPI object) {
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        // Saving runs after the caller's callback returns and passes the same
                        // object reference, so any changes the caller makes to it synchronously
                        // inside dataLoadSuccess are visible to the cache write.
                        APICache.save2Cache("api_music_f", object);
                    }

                    // Nothing is cached or cleared on failure; the callback type and ServerError
                    // reach the caller unchanged.
                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Same flow as getMusicFavorites, but against the trending endpoint; its result is kept under
     * "api_music" rather than "api_music_f", so the two lists never overwrite each other in the
     * cache.
     */
    public static void getMusicTrending(THDataCallback<BBMusicServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getMusicTrending()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBMusicServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBMusicServerAPI object) {
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_music", object);
                    }

                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Loads the music video list as a BBMVAPIBean and caches it under "api_mv"; no items are
     * tagged.
     */
    public static void getMV(THDataCallback<BBMVAPIBean> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getMV()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBMVAPIBean>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBMVAPIBean object) {
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_mv", object);
                    }

                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Face stickers come back as a BBResServerAPI like the other resource lists, but unlike them
     * no category is set on their items before they are delivered and cached under "api_props".
     */
    public static void getFaceSticker(THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getFaceSticker()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBResServerAPI object) {
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_props", object);
                    }

                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Loads the general sticker list and marks each item with the category "sticker" before it
     * reaches the caller or the "api_sticker" cache entry.
     */
    public static void getGeneralSticker(THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getGeneralSticker()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBResServerAPI object) {
                        // Tagging happens before both the caller and the cache see the object, so
                        // both hold items whose category is set. A null body or a null list skips
                        // the loop but is still forwarded and passed to save2Cache; an empty list
                        // simply tags nothing.
                        if(object != null && object.getList() != null) {
                            for(BBResServerBean serverBean : object.getList()) {
                                serverBean.setL_category("sticker");
                            }
                        }
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_sticker", object);
                    }

                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Same pattern as getGeneralSticker, with the category "filters" and the cache key
     * "api_filters".
     */
    public static void getFilters(THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getFilters()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBResServerAPI object) {
                        if(object != null && object.getList() != null) {
                            for(BBResServerBean serverBean : object.getList()) {
                                serverBean.setL_category("filters");
                            }
                        }
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_filters", object);
                    }

                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Transition items are tagged "trans" before delivery and the list is cached under
     * "api_trans".
     */
    public static void getTransition(THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getTransition()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBResServerAPI object) {
                        if(object != null && object.getList() != null) {
                            for(BBResServerBean serverBean : object.getList()) {
                                serverBean.setL_category("trans");
                            }
                        }
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_trans", object);
                    }

                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }

    /**
     * Effect items are tagged "effect" before delivery and the list is cached under "api_effect".
     */
    public static void getEffect(THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getEffect()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, BBResServerAPI object) {
                        if(object != null && object.getList() != null) {
                            for(BBResServerBean serverBean : object.getList()) {
                                serverBean.setL_category("effect");
                            }
                        }
                        if (callback != null) {
                            callback.dataLoadSuccess(requestCode, object);
                        }
                        APICache.save2Cache("api_effect", object);
                    }

                    // As in every method here, a failure only notifies a non-null caller and
                    // leaves the cache untouched.
                    @Override
                    public void dataLoadFail(int callbackType, ServerError error) {
                        if (callback != null) {
                            callback.dataLoadFail(callbackType, error);
                        }
                    }
                }));
    }
}
