/* Stand-in for the Aliyun short-video SDK (native, not served): it records and edits nothing. */
package com.aliyun.crop.supply;

public interface AliyunICrop {
    void dispose();
}
