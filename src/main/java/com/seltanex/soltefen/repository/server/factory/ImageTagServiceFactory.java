package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.ModifyTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;

import java.util.Collections;

import retrofit2.Response;
import rx.Observable;

/** Tags of a baby and the tagging records that put them on moments. */
public class ImageTagServiceFactory {

    /** The tags of a baby (GET tagging_records/preview). */
    public static void getAllTagsByBaby(long babyId, THDataCallback<TagsForServer> callback) {
        ServerServiceFactory.getImageTagService().getAllTagsByBaby(null, babyId, null, false).enqueue(new THRetrofitCallback<>(callback));
    }

    /** Puts tags on moments (POST tagging_records). */
    public static Observable<AddTagRspForServer> addTagToMoments(AddTagForServer records) {
        return ServerServiceFactory.getImageTagService().addTagToMomentBeans(records);
    }

    /** Creates a tag of the baby (POST moment_tags), answered as a list tag. */
    public static void createTag(long babyId, String name, THDataCallback<NTagServerBean> callback) {
        ServerServiceFactory.getImageTagService().createTagAsync(babyId, name)
                .enqueue(new THRetrofitCallback<>(new THDataCallback<TagEntityForServer>() {
                    @Override
                    public void dataLoadSuccess(int code, TagEntityForServer data) {
                        NTagServerBean tag = null;
                        if (data != null) {
                            tag = new NTagServerBean();
                            tag.id = data.tag_id;
                            tag.tag_name = data.tag_name;
                        }
                        callback.dataLoadSuccess(code, tag);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        callback.dataLoadFail(code, error);
                    }
                }));
    }

    /** Creates a tag of the baby, blocking; on failure the answer carries no tag. */
    public static TagEntityForServer createTagSync(long babyId, String name) {
        try {
            Response<TagEntityForServer> r = ServerServiceFactory.getImageTagService().createTagAsync(babyId, name).execute();
            if (r.isSuccessful() && r.body() != null) {
                return r.body();
            }
        } catch (Exception e) {
            // offline
        }
        return new TagEntityForServer();
    }

    /** Takes a tag off its moment (DELETE tagging_records/{id}). */
    public static Observable<Response<String>> deleteTagInMoment(String tagRecordId) {
        return ServerServiceFactory.getImageTagService().deleteTagInMoment(tagRecordId);
    }

    /** Changes one tagging record (PUT tagging_records/batches); the server answers 204 when done. */
    public static Observable<Response<String>> modifyTagInMoment(long babyId, String tagRecordId, TagEntity tag) {
        tag.tag_record_id = tagRecordId;
        return ServerServiceFactory.getImageTagService()
                .modifyTagBatch(new ModifyTagForServer(babyId, Collections.singletonList(tag)));
    }
}
