/*
 * Holds the panel's in-memory position and side, and persists them with the menu-open flag through
 * RunConfig keys. The constructor computes screen-based limits and a default point, then replaces
 * the point with a saved "x:y" string when one parses. The controller applies clampX and clampY to
 * every drag point; setPosition changes only memory until savePosition writes it. Side and menu
 * flag are written on every set, and the menu flag is read from RunConfig on each call rather than
 * cached.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.iflytek.common.util.data.ConvertUtils;
import com.iflytek.inputmethod.depend.config.settings.RunConfig;
import com.iflytek.inputmethod.depend.input.skin.DisplayUtils;

/**
 * 面板位置存储
 */
public class PanelPositionStore {

    private int leftMinX;
    private int rightMinX;
    private int defaultX;
    private int edgeMargin;
    private int screenHeight;
    private int screenWidth;
    private Context context;
    private int maxY;
    public SpeechState state = SpeechState.IDLE;
    private Point position;
    private boolean panelOnLeft = true;
    private int defaultY;
    private int rightMaxX;
    private int leftMaxX;

    public PanelPositionStore(Context context) {

        // With a null context every field keeps its initial value, and position stays null.
        if (context != null) {
            this.context = context;
            panelOnLeft = RunConfig.getBoolean("input_panel_left", true);

            // Limits in pixels, where x may go negative so part of the panel leaves the screen.
            // With a factor of 1 and a 1080 px wide screen, the left-side range is -58..873 and
            // the right-side range is -7..931.
            leftMinX = -ConvertUtils.convertDipOrPx(context, 58);
            rightMinX = -ConvertUtils.convertDipOrPx(context, 7);
            defaultX = -ConvertUtils.convertDipOrPx(context, 28);
            edgeMargin = ConvertUtils.convertDipOrPx(context, 15);

            screenHeight = DisplayUtils.getScreenHeight(context);
            screenWidth = DisplayUtils.getScreenWidth(context);
            rightMaxX = screenWidth - ConvertUtils.convertDipOrPx(context, 207);
            leftMaxX = screenWidth - ConvertUtils.convertDipOrPx(context, 207) - leftMinX;
            maxY = screenHeight - ConvertUtils.convertDipOrPx(context, 207);
            // Centres a 180 dip band on the shorter screen side, e.g. (1080 - 180) / 2 = 450 with
            // a factor of 1.
            defaultY = (Math.min(screenHeight, screenWidth) - ConvertUtils.convertDipOrPx(context, 180)) / 2;

            if (position == null) {
                position = new Point(defaultX, defaultY);
            }
            int x = defaultX;
            int y = defaultY;
            // A saved value without exactly two parts still resets the point to the defaults. A
            // parse failure leaves the default point, because the exception skips position.set.
            try {
                String pos = RunConfig.getString("input_panel_pos");
                if (!TextUtils.isEmpty(pos)) {
                    String[] coors = pos.split(":");
                    if (coors != null && coors.length == 2) {
                        x = Integer.parseInt(coors[0]);
                        y = Integer.parseInt(coors[1]);
                    }
                    position.set(x, y);
                }
            } catch (Exception e) {
            }
        }
    }

    public int clampX(int x) {
        int minX = panelOnLeft ? leftMinX : rightMinX;
        int maxX = panelOnLeft ? rightMaxX : leftMaxX;
        // Values outside the side's range snap to the nearer bound; with the example above, -100
        // on the left becomes -58.
        return x < minX ? minX : x > maxX ? maxX : x;
    }

    public int clampY(int y) {
        return y < 0 ? 0 : y > maxY ? maxY : y;
    }

    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }

    public void savePosition() {
        if (position != null)
            RunConfig.setString("input_panel_pos", position.x + ":" + position.y);
    }

    public void setPanelOnLeft(boolean onLeft) {
        panelOnLeft = onLeft;
        RunConfig.setBoolean("input_panel_left", panelOnLeft);
    }

    public boolean isPanelOnLeft() {
        return panelOnLeft;
    }

    public Point getPosition() {
        return position;
    }

    public void setMenuOpen(boolean open) {
        RunConfig.setBoolean("input_panel_menu_open", open);
    }

    public boolean isMenuOpen() {
        // Defaults to open when nothing is stored.
        return RunConfig.getBoolean("input_panel_menu_open", true);
    }
}
