package com.seltanex.soltefen.views.MyInfo.entity;

/**
 * Body of GET me-config; no field of it is read by the app.
 */
public class SettingConfig {
}
