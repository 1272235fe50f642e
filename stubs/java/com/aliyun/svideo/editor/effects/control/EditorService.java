/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.effects.control;

import java.util.EnumMap;
import java.util.Map;

public class EditorService {
    private final Map<UIEditorPage, Integer> tabEffects = new EnumMap<>(UIEditorPage.class);
    private Object paint;

    public void addTabEffect(UIEditorPage page, int effectId) {
        tabEffects.put(page, effectId);
    }

    public void setPaint(Object paint) {
        this.paint = paint;
    }
}
