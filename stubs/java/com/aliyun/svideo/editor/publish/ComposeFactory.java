/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.editor.publish;

import com.aliyun.qupai.editor.impl.AliyunVodCompose;

public class ComposeFactory {
    public static AliyunVodCompose getAliyunVodCompose() {
        return new AliyunVodCompose();
    }
}
