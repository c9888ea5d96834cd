/*
 * Lifecycle states of MMrecRecognizer; changeStatus decides which transitions are allowed.
 */
package com.iflytek.inputmethod.mmrec;

enum RecognizerStatus
{

    Uninit, Initiating, Idle,
    Running, Building;

}
