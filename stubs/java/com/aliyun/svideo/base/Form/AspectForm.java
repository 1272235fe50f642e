/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.svideo.base.Form;

public class AspectForm {
    private int aspect;
    private String download;
    private String md5;

    public void setAspect(int aspect) {
        this.aspect = aspect;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
