/*
 * Operations a game-keyboard menu panel provides: recording, visibility and open state, key
 * actions, keyboard switching and touch forwarding. Touch-down takes int coordinates, and touch-up
 * takes floats plus the drag helper.
 */
package com.iflytek.inputmethod.gamekeyboard;

public interface KeyboardMenu {

    void attachHelper(FloatingDragListener floatingDragListener);

    void stopRecording();

    void hidePanel();

    boolean isAnimating();

    boolean isPanelOnLeft();

    boolean isMenuOpen();

    boolean isRecording();

    void onTouchDownAt(int x, int y);

    void onTouchUpAt(float x, float y, FloatingDragListener helper);

    void refreshMenu();

    void release();

    void startRecording();

    void setPhrasePanelVisible(boolean visible);

    void setMenuOpen(boolean open);

    void keyActionNormal(int keyCode);

    void switchNormalKeyboard();

    String getPkgName();

    void switchListPanel();
}
