package com.seltanex.soltefen.base.activity;

/**
 * What helpers and dialogs ask of the screen that hosts them: its waiting dialogs.
 */
public interface ActivitySolteFenInterface {

    void showWaitingUncancelDialog();

    void showDataLoadProgressDialog();

    void hideProgressDialog();
}
