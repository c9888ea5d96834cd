/*
 * Carries one queued request's arguments from MMrecRecognizer to RecognizerHandler, which casts
 * each payload according to the message kind.
 */
package com.iflytek.inputmethod.mmrec;

class RecognizerMessage
{
    final MMrecRecognizer owner;
    int type;

    Object payload;
    Object payload2;
    Object payload3;
    Object payload4;

    int requestId;
    int category;

    RecognizerMessage(MMrecRecognizer owner)
    {
        this.owner = owner;
    }
}
