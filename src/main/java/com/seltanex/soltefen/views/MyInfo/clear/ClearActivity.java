package com.seltanex.soltefen.views.MyInfo.clear;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Disk clean-up of an album (extra "baby_id").
 */
public class ClearActivity extends PlainTargetActivity {}
