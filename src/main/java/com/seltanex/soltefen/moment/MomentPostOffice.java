package com.seltanex.soltefen.moment;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.uploader.THUploadService;

import java.sql.SQLException;

/** Hands local moments to the uploader: they are saved as waiting for upload. */
public class MomentPostOffice {

    /** Saves one local moment through the caller's helper; the caller starts the upload service. */
    public static void insertSimpleMoment(OfflineDataCacheHelperOrm helper, NMomentUploadedHelperOrm uploadedHelper, NMoment moment) throws SQLException {
        helper.ensureTable(NMoment.class).createOrUpdate(moment);
    }

    /** Saves the moment (telling the screens) and starts its upload. */
    public static void deliverForMe(NMoment moment) {
        NMomentFactory.getInstance().addOrUpdateData(moment);
        THUploadService.start();
    }
}
