/*
 * Turns engine callbacks from MMrecAccessor into calls on the owning MMrecRecognizer's current
 * remote listener, which is read afresh on every callback. A failed remote call is swallowed so
 * the local cleanup still completes, and a missing listener is only logged.
 */
package com.iflytek.inputmethod.mmrec;

import android.os.RemoteException;

import com.iflytek.common.util.log.Logging;
import com.iflytek.inputmethod.depend.input.aitalk.entities.AitalkResult;

import java.util.List;

class ListenerBridge implements MMRecListener
{
    final MMrecRecognizer recognizer;

    ListenerBridge(MMrecRecognizer owner)
    {
        this.recognizer = owner;
    }

    @Override
    public void onBegin()
    {
        if (recognizer.listener != null)
        {
            try
            {
                recognizer.listener.onBeginOfSpeech();
            } catch (RemoteException ignored)
            {
            }
        }
    }

    @Override
    public void onError(int code)
    {
        // Ends the data stream, then stops the session so that a startRecognition blocked in
        // MMrecAccessor returns and the handler sets Idle; only after that is the listener told.
        recognizer.accessor.endData();
        recognizer.abortTalk();
        recognizer.accessor.reset();
        if (recognizer.listener != null)
        {
            try
            {
                recognizer.listener.onError(code);
            } catch (RemoteException ignored)
            {
            }
        } else
        {
            Logging.d("MMrecRecognizer", "onError mExtendListener = null");
        }
    }

    @Override
    public void onResult(List<AitalkResult> results, int finalresult)
    {
        Logging.d("MMrecRecognizer", "onResults List<AitalkResult>");
        if (recognizer.listener != null)
        {
            try
            {
                recognizer.listener.onResults(results, finalresult);
            } catch (RemoteException ignored)
            {
            }
        } else
        {
            Logging.d("MMrecRecognizer", "onResults mExtendListener = null");
        }
        // A final flag of 2 ends the session; MMrecAccessor produces this value from an engine
        // flag of 3.
        if (finalresult == 2)
        {
            recognizer.abortTalk();
        }
    }
}
