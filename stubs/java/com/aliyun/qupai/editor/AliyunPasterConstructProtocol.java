/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.qupai.editor;

public class AliyunPasterConstructProtocol {
    public static final PasterParam STICKER_MODE_ID = new PasterParam(null, 0);

    public static class PasterParam {
        final String path;
        final int mode;

        PasterParam(String path, int mode) {
            this.path = path;
            this.mode = mode;
        }
    }

    public static class PasterMode {
        public static PasterParam newPasterParam(String path, int mode) {
            return new PasterParam(path, mode);
        }
    }
}
