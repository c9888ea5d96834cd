/*
 * Declares callbacks for detection finish, cloud results, errors and face tips.
 */
package com.iflytek.inputmethod.multirecoginition.msc;

public interface MMrecInputListenner {

    void onAvadFinish();

    void onCloudResult(String srec, String mmrec, int status);

    void onError(int code,String desc);

    void onFaceTips();
}
