/*
 * Receives the resource-file network response for a ListPanelSwitcher. On success it submits a
 * PhraseUpdateTask carrying this listener and the response to AsyncExecutor. Errors and completion
 * are ignored, so a failed request changes nothing.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.common.lib.net.exception.FlyNetException;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.pb.nano.GetResFileProtos;
import com.iflytek.sdk.thread.AsyncExecutor;

class ResFileResponseListener implements RequestListener<GetResFileProtos.ResFileResponse> {

    final ListPanelSwitcher owner;

    ResFileResponseListener(ListPanelSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(GetResFileProtos.ResFileResponse data, long seqID) {
        handleResponse(data, seqID);
    }

    public void handleResponse(GetResFileProtos.ResFileResponse response, long seqID){
        AsyncExecutor.execute(new PhraseUpdateTask(this, response));
    }

    @Override
    public void onError(FlyNetException exception, long seqID) {

    }

    @Override
    public void onComplete(long seqID) {

    }
}
