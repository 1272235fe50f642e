/*
 * Stand-in for Huawei HMS' ActivityMgr (com.huawei.hms.support.common), which tracks the current
 * activity for Huawei's services. There are no Huawei services here: init does nothing.
 */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application application) {
    }
}
