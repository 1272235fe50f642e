/*
 * Stand-in for Umeng's OAID callback (com.umeng.commonsdk.listener). The stand-in UMConfigure
 * never calls it.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
