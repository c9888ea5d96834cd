package com.iflytek.inputmethod.gamekeyboard;

public interface KeyboardMenu {

    void attachHelper(FloatingDragListener floatingDragListener);

    void clearMenu();

    void hideMenu();

    boolean isAnimating();

    boolean isEnabled();

    boolean isMenuOpen();

    boolean isPressed();

    void onTouchDownAt(int x, int y);

    void onTouchUpAt(float x, float y, FloatingDragListener helper);

    void refreshMenu();

    void release();

    void resetMenu();

    void setMenuLocked(boolean locked);

    void setMenuOpen(boolean open);

    void setMenuState(int state);

    void updateLayout();

    String getMenuName();

    void showMenuAnimation();
}
