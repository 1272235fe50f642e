/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.effects.control;

public enum UIEditorPage {
    MV, FILTER_EFFECT, AUDIO_MIX
}
