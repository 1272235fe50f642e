/*
 * Writes and reads rows in the uploaded-moments database that tie a server moment id to the client
 * id and local file path of the moment it came from. addData stores one row per server id, and
 * getLocalPathForServerId reads the path back. Both ignore null ids; a write error is printed and
 * a read error gives null.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.models.NMomentUploadedDTO;

import java.sql.SQLException;

/** Server moments uploaded from this device, with the local file each came from. */
public class NMomentUploadedDaoOfflineDBA {
    private static final NMomentUploadedDaoOfflineDBA INSTANCE = new NMomentUploadedDaoOfflineDBA();

    public static NMomentUploadedDaoOfflineDBA getInstance() {
        return INSTANCE;
    }

    /** Records that the local moment became the server moment serverId. */
    public void addData(String serverId, UploadFileInterface localMoment) {
        if (serverId == null || localMoment == null) {
            return;
        }
        NMomentUploadedDTO row = new NMomentUploadedDTO();
        row.server_id = serverId;
        row.client_id = localMoment.getClientId();
        row.local_path = localMoment.getLocalResPath();
        try {
            // The server id is the key, so recording the same server id again overwrites its
            // client id and path.
            NMomentUploadedHelperOrm.getHelper().getUploadedDao().createOrUpdate(row);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getLocalPathForServerId(String serverId) {
        if (serverId == null) {
            return null;
        }
        try {
            NMomentUploadedDTO row = NMomentUploadedHelperOrm.getHelper().getUploadedDao().queryForId(serverId);
            // Null both when no row exists and when the row's path was stored as null.
            return row == null ? null : row.local_path;
        } catch (SQLException e) {
            return null;
        }
    }
}
