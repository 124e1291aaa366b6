/*
 * Holds a navigator group's styling as a plain bean: one flag, one colour string and six pixel
 * measures, each with an unchecked getter and setter. Nothing here enforces that the measures
 * count only under CssStyleFlagType.YES, so readers have to test getCssStyleFlag first.
 */
package com.taltevo.rest.widget;

/**
 * Instance config of a navigator group. The colours, spacings and paddings (px) apply only when
 * cssStyleFlag is CssStyleFlagType.YES.
 */
public class NavigatorInstanceConfig {
    /**
     * A boxed Byte that may be null. Null is not YES, so the styling values do not apply.
     */
    private Byte cssStyleFlag;
    private String backgroundColor;
    /**
     * The spacings and paddings are primitive ints, so a value never set reads as 0 rather than
     * null.
     */
    private int lineSpacing;
    private int columnSpacing;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public Byte getCssStyleFlag() {
        return cssStyleFlag;
    }

    public void setCssStyleFlag(Byte cssStyleFlag) {
        this.cssStyleFlag = cssStyleFlag;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getColumnSpacing() {
        return columnSpacing;
    }

    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
