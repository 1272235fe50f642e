/*
 * Event carrying the home screen's ad list, as ADBean items, to its subscribers.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.event;

import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;
import java.util.List;

public class ADHomeListGetEvent {
    public List<ADBean> list;

    public ADHomeListGetEvent(List<ADBean> list) {
        this.list = list;
    }
}
