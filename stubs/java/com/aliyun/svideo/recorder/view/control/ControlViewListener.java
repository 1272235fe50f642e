/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.recorder.view.control;

public interface ControlViewListener {
    void onBackClick();

    void onCancelClick(boolean hasRecordPiece);

    void onNextClick();

    void onStartRecordClick();

    boolean onStopRecordClick(boolean cancel);

    void onTakePhotoClick();

    void onDeleteClick();

    void onChangeAspectRatioClick(int aspectRatio);

    void onMusicClick();

    void onBeautyFaceClick();

    void onCameraSwitch();

    void onRaceDebug(boolean enableDebug);

    void onLightSwitch(FlashType type);

    void onRateSelect(float rate);

    void onShowSpeedBar(boolean show);

    void onAnimFilterClick();

    void onGifEffectClick();

    void onReadyRecordClick(boolean ready);

    void onFilterEffectClick();
}
