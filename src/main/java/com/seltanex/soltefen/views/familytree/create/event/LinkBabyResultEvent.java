/*
 * Carries a list of members; the constructor keeps the given reference itself, null included,
 * without copying it.
 */
package com.seltanex.soltefen.views.familytree.create.event;

import com.seltanex.soltefen.models.IMember;
import java.util.List;

public class LinkBabyResultEvent {
    public List<IMember> babyList;

    public LinkBabyResultEvent(List<IMember> babyList) {
        this.babyList = babyList;
    }
}
