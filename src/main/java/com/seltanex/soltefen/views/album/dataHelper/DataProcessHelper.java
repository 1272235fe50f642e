package com.seltanex.soltefen.views.album.dataHelper;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Collection;
import java.util.HashSet;

/**
 * Moment and event ids as the server knows them. A UUID id is a local one: it has a server id only
 * once its upload is done.
 */
public class DataProcessHelper {

    /**
     * The server ids of the given ids: server ids as they are, local ids by the uploaded moment
     * that carries them as client id. Local ids not uploaded yet are left out.
     */
    public static HashSet<String> coverClientMomentIdToMomentId(Collection<String> ids) {
        HashSet<String> result = new HashSet<>();
        for (String id : ids) {
            if (!StringHelper.isUUID(id)) {
                result.add(id);
                continue;
            }
            NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
            if (moment != null && !StringHelper.isUUID(moment.id))
                result.add(moment.id);
        }
        return result;
    }

    /** False for a local id; then showToast tells that it is still uploading. */
    public static boolean isUploaded(String id, boolean showToast) {
        if (!StringHelper.isUUID(id))
            return true;
        if (showToast)
            THToast.show(R.string.image_edit_uploading);
        return false;
    }
}
