/*
 * Keeps read marks for hints in the shared cache database, each tied to the baby that was current
 * when the mark was made. isReaded uses a DAO the caller passes in, and answers true only when the
 * row is marked read and its baby id matches, so a hint read on one baby's screen still counts as
 * unread on another's.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;

import java.sql.SQLException;

/** Which hints were read, and on which baby's screen. */
public class NotificationHintDBA {
    private static final NotificationHintDBA INSTANCE = new NotificationHintDBA();

    public static NotificationHintDBA getInstance() {
        return INSTANCE;
    }

    public boolean isReaded(Dao<NotificationHintDTO, String> dao, String hintId, long babyId) throws SQLException {
        if (hintId == null) {
            return false;
        }
        NotificationHintDTO row = dao.queryForId(hintId);
        // A missing row counts as unread. For example, a hint read for baby 5 and asked about for
        // baby 7 gives false.
        return row != null && row.readed && row.readed_baby_id == babyId;
    }

    /** Marks the hint read for the current baby. */
    public void setHintReaded(NotificationHintDTO hint) {
        if (hint == null || hint.id == null) {
            return;
        }
        // The caller's hint object is changed in place before it is saved, so it shows as read
        // even if the save fails.
        hint.readed = true;
        hint.readed_baby_id = BabyProvider.getInstance().getCurrentBabyId();
        try {
            OfflineDataCacheHelperOrm.getHelper().getHintDao().createOrUpdate(hint);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllData() {
        try {
            // Removes the read marks of every baby at once.
            OfflineDataCacheHelperOrm.getHelper().getHintDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
