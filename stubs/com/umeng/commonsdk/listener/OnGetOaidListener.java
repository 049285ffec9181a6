/*
 * Stand-in for Umeng's analytics SDK, which no registry here serves: the OAID callback.
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
