/*
 * Holds a single public, mutable memberId set by its constructor.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ShowCameraWaterMarkChangeDialog {
    public String memberId;

    public ShowCameraWaterMarkChangeDialog(String memberId) {
        this.memberId = memberId;
    }
}
