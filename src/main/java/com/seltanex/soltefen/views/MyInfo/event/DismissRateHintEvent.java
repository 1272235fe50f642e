package com.seltanex.soltefen.views.MyInfo.event;

/**
 * Sticky once the user has rated or skipped; hides the rate hint.
 */
public class DismissRateHintEvent {
}
