/*
 * Runs the recognizer's queued requests one message at a time, dispatching on msg.what: 1 init, 2
 * build grammar, 3 and 6 add lexicon, 4 start talk, 5 destroy, 7 stop session. Each request
 * handler moves the owning MMrecRecognizer through changeStatus around the accessor call, then
 * reports the accessor's result to the current listener. Starting recognition blocks inside the
 * accessor until the session stops, so messages queued during a session wait until it ends.
 */
package com.iflytek.inputmethod.mmrec;

import android.os.Message;
import android.os.RemoteException;

import com.iflytek.common.util.log.Logging;
import com.iflytek.inputmethod.depend.input.aitalk.constants.AitalkConstants;
import com.iflytek.sdk.thread.handler.AsyncHandler;

class RecognizerHandler extends AsyncHandler
{
    final MMrecRecognizer recognizer;

    RecognizerMessage currentRequest = null;

    RecognizerHandler(MMrecRecognizer owner)
    {
        super("aitalk", 0);
        this.recognizer = owner;
    }

    public void reset()
    {
        // A null token removes every pending callback and message, so requests still queued at
        // destroy are dropped.
        super.removeCallbacksAndMessages(null);
        currentRequest = null;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                currentRequest = (RecognizerMessage) msg.obj;
                handleInit(currentRequest);
                break;
            case 2:
                currentRequest = (RecognizerMessage) msg.obj;
                handleBuildGrammar(currentRequest);
                break;
            case 3:
                currentRequest = (RecognizerMessage) msg.obj;
                handleAddLexiconEx(currentRequest);
                break;
            case 4:
                currentRequest = (RecognizerMessage) msg.obj;
                handleStartTalk(currentRequest);
                break;
            case 5:
                // Released before taking the lock; the listener then hears onDestroyFinish under
                // it.
                recognizer.accessor.release();
                synchronized (MMrecRecognizer.lock)
                {
                    if (recognizer.listener != null)
                    {
                        try
                        {
                            recognizer.listener.onDestroyFinish();
                        } catch (RemoteException ignored)
                        {
                        }
                    }
                    if (recognizer.handler != null)
                    {
                        // Once nulled, init or start needs a new handler, which only
                        // initEngineWithType creates.
                        recognizer.handler.reset();
                        recognizer.handler = null;
                    }
                }
                break;
            case 6:
                currentRequest = (RecognizerMessage) msg.obj;
                handleAddLexicon(currentRequest);
                break;
            case 7:
                // Queued like the others, so this runs only after any start blocking this handler
                // has returned.
                recognizer.accessor.stopSession();
                break;

            default:
                Logging.e("MMrecRecognizer", "processMessage error " + msg.what);
        }
    }

    private void handleInit(RecognizerMessage message)
    {
        Logging.i("MMrecRecognizer", "onInitAitalk begin ");
        // Init goes ahead whatever this change returns; from Running or Building the status stays
        // as it was until the change below.
        recognizer.changeStatus(RecognizerStatus.Initiating);
        AitalkConstants.AitalkLangType type = (AitalkConstants.AitalkLangType) message.payload;
        String[] strings = (String[]) message.payload2;
        int error = recognizer.accessor.initEngine(recognizer.context, type, strings, message.requestId);
        // A non-zero result sets Uninit, which any state accepts. A result of 0 sets Idle and
        // records the language type, so with MMrecAccessor's fixed 0 init always ends in Idle.
        if (error != 0)
        {
            recognizer.changeStatus(RecognizerStatus.Uninit);
        } else
        {
            recognizer.changeStatus(RecognizerStatus.Idle);
            recognizer.langType = type;
        }
        if (recognizer.listener != null)
        {
            try
            {
                recognizer.listener.onInitFinish(error);
            } catch (RemoteException ignored)
            {
            }
        }
        Logging.i("MMrecRecognizer", "onInitAitalk end ");
    }

    private void handleBuildGrammar(RecognizerMessage message)
    {
        Logging.i("MMrecRecognizer", "onBuildGrammar begin ");
        byte[] bytes = (byte[]) message.payload;
        int requestId = message.requestId;
        // Stays -1 when the change to Building is refused, for example while Running.
        int error = -1;
        if (recognizer.changeStatus(RecognizerStatus.Building))
        {
            error = recognizer.accessor.feedAudio(bytes);
            // Ends in Idle even when the build began from Uninit, so isInited becomes true
            // afterwards.
            recognizer.changeStatus(RecognizerStatus.Idle);
        }
        if (recognizer.listener != null)
        {
            try
            {
                recognizer.listener.onBuildFinish(requestId, error);
            } catch (RemoteException ignored)
            {
            }
        }
        Logging.i("MMrecRecognizer", "onBuildGrammar end ");
    }

    private void handleAddLexicon(RecognizerMessage message)
    {
        Logging.i("MMrecRecognizer", "onAddLexicon begin ");
        String tag = (String) message.payload;
        String[] lexicons = (String[]) message.payload2;
        int error = -1;
        if (recognizer.changeStatus(RecognizerStatus.Building))
        {
            error = recognizer.accessor.loadGrammar(tag, lexicons);
            recognizer.changeStatus(RecognizerStatus.Idle);
        }
        if (recognizer.listener != null)
        {
            try
            {
                // Always reports flag 2, whereas handleAddLexiconEx passes the message category.
                recognizer.listener.onAddLexiconFinish(2, error);
            } catch (RemoteException ignored)
            {
            }
        }
        Logging.i("MMrecRecognizer", "onAddLexicon end ");
    }

    private void handleAddLexiconEx(RecognizerMessage message)
    {
        Logging.i("MMrecRecognizer", "onAddLexicon begin ");
        String tag = (String) message.payload;
        String[] multiCandidate = (String[]) message.payload2;
        String[] rawCandidate = (String[]) message.payload3;
        String[] recognizerMode = (String[]) message.payload4;
        int type = message.requestId;
        int flag = message.category;
        int error = -1;
        if (recognizer.changeStatus(RecognizerStatus.Building))
        {
            error = recognizer.accessor.addWordList(tag, multiCandidate, rawCandidate, type, recognizerMode);
            recognizer.changeStatus(RecognizerStatus.Idle);
        }
        if (recognizer.listener != null)
        {
            try
            {
                recognizer.listener.onAddLexiconFinish(flag, error);
            } catch (RemoteException ignored)
            {
            }
        }
        Logging.i("MMrecRecognizer", "onAddLexicon end ");
    }

    private void handleStartTalk(RecognizerMessage message)
    {
        String tag = (String) message.payload;
        // Blocks until the accessor's stopSession runs, so status stays Running for the whole
        // session.
        recognizer.accessor.startRecognition(tag, recognizer.callback, recognizer.progressive);
        // Returns the recognizer to Idle so that the next startTalk is accepted.
        recognizer.changeStatus(RecognizerStatus.Idle);
        if (Logging.isDebugLogging())
        {
            Logging.e("MMrecRecognizer", "onStartAitalk, now status" + recognizer.status);
        }
    }
}
