/*
 * Receives each encoded frame with its timestamp, length and last-frame flag, or an error code
 * with a message.
 */
package com.iflytek.inputmethod.multirecoginition.video;

/*
* 有编码现成返回图片成功
*/
public interface  VideoEncodeCallback {
    void onCallback(byte[] buffer,String timestamp,int len,boolean isLastFrame);
    void onErrCode(int errcode,String msg);
}
