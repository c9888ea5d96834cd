package com.iflytek.inputmethod.depend.input.gamekeyboard;

import android.inputmethodservice.InputMethodService;
import android.view.Window;

import com.iflytek.inputmethod.depend.assist.services.AssistProcessService;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.inputmethod.depend.input.magickeyboard.view.OnSpeechStateListener;

import java.util.List;

/**
 * Stand-in for the host's game keyboard service interface, which the bundle publishes.
 */
public interface IGameKeyboard {
    void init(IGameKeyboardFunctions functions, AssistProcessService service);

    void show(InputMethodService service);

    void hide();

    void onComputeInsets(InputMethodService.Insets outInsets);

    void onConfigureWindow(Window window, boolean isFullscreen, boolean isCandidatesOnly);

    OnSpeechStateListener getSpeechStateListener();

    void recycle();

    void getPhraseData(IPhraseLoadListener cb);

    List<GamePhraseData> getAllPhraseSync();

    void setPhraseData(List<GamePhraseData> phraseDatas);
}
