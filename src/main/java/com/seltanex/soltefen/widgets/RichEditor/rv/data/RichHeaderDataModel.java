package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.BabyProvider;

/**
 * The header block of a diary or letter: its event (none while a new one is written), the date,
 * the baby, the privacy and the recipient.
 */
public class RichHeaderDataModel extends RichMetaDataModel {
    public NEvents miceEvent;
    public IMember mMember;
    public long baby_id;
    public long taken_at_gmt;
    /** An age text to show instead of one computed from the birthday. */
    public String birthdayStr;
    public String privacy;
    /** Comma separated member ids of a custom privacy. */
    public String visible_for_ids_str;

    public RichHeaderDataModel() {
        type = "header";
    }

    public long getTaken_at_gmt() {
        return taken_at_gmt;
    }

    public Baby getBaby() {
        return BabyProvider.getInstance().getBabyById(baby_id);
    }

    public String getPrivacy() {
        return privacy;
    }

    /** A new diary, or an event the user may edit. */
    public boolean canEditByUser() {
        return miceEvent == null || miceEvent.canEditIt();
    }
}
