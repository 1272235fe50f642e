/*
 * Request body for finishing an upload: the ids of the babies concerned, a map of captions, and
 * either a source tag or a start and end moment id. The two-argument constructor reads the id
 * range from the user's shared preferences and fills in a missing end from the other one, so both
 * ends are set or both are empty.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;

import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.HashMap;
import java.util.List;

public class MomentsFinishData {
    public List<String> baby_ids;
    public HashMap<String, String> captions;
    public String start_moment_id;
    public String end_moment_id;
    public String from;

    public MomentsFinishData(List<String> baby_ids, HashMap<String, String> captions, String from) {
        this.baby_ids = baby_ids;
        this.captions = captions;
        this.from = from;
    }

    public MomentsFinishData(List<String> baby_ids, HashMap<String, String> captions){
        this.baby_ids = baby_ids;
        this.captions = captions;
        this.start_moment_id = SharedPreferenceProvider.getInstance().getUserSPString("START_UPLOAD_MID", null);
        this.end_moment_id = SharedPreferenceProvider.getInstance().getUserSPString("END_UPLOAD_MID", null);
        // If only one key is stored, it marks both ends. For example, START empty and END "m9"
        // give start = end = "m9".
        if(!TextUtils.isEmpty(this.end_moment_id) && TextUtils.isEmpty(this.start_moment_id)){
            this.start_moment_id = this.end_moment_id;
        }else if(!TextUtils.isEmpty(this.start_moment_id) && TextUtils.isEmpty(this.end_moment_id)){
            this.end_moment_id = this.start_moment_id;
        }
    }
}
