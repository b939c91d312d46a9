/*
 * Immutable placement of a banner: a Gravity value and four margins. BannerWrapper.initPosition
 * builds it from a manifest entry, and callers read it back through the getters.
 */
package com.dalvilix.wd.bean;

/**
 * Banner 在 DecorView 中的位置: gravity 和四个外边距(px)
 */
public class PositionBean {

    /**
     * A combination of android.view.Gravity flags, e.g. Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
     * when no position is configured.
     */
    private final int gravity;
    private final int leftMargin;
    private final int topMargin;
    private final int rightMargin;
    private final int bottomMargin;

    public PositionBean(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.gravity = gravity;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    public int getGravity() {
        return gravity;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Lists all five values on one line for log output.
     */
    @Override
    public String toString() {
        return "PositionBean{gravity=" + gravity + ", leftMargin=" + leftMargin + ", topMargin=" + topMargin
                + ", rightMargin=" + rightMargin + ", bottomMargin=" + bottomMargin + "}";
    }
}
