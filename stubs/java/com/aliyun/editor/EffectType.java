/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.editor;

public enum EffectType {
    EFFECT_TYPE_MIX, EFFECT_TYPE_MV_AUDIO
}
