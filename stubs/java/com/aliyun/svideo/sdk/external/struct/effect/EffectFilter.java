/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectFilter extends EffectBean {
    public EffectFilter(String path) {
        setPath(path);
    }
}
