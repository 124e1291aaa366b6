package com.taltevo.android.sdk.widget.dialog;

/**
 * One entry of a {@link BottomDialog}: an id told back on a tap, its text, and its look.
 */
public class BottomDialogItem {

    public enum ItemStyle {
        STYLE_NORMAL, STYLE_RED
    }

    public int id;
    public int textRes;
    public ItemStyle style;

    public BottomDialogItem(int id, int textRes) {
        this(id, textRes, ItemStyle.STYLE_NORMAL);
    }

    public BottomDialogItem(int id, int textRes, ItemStyle style) {
        this.id = id;
        this.textRes = textRes;
        this.style = style;
    }
}
