package com.taltevo.android.sdk.widget.dialog;

/**
 * One entry of a {@link MenuDialog}: an id, the text shown, and the object the entry acts on.
 */
public class MenuDialogItem {

    public int id;
    public String title;
    public Object object;

    public MenuDialogItem(int id, String title, Object object) {
        this.id = id;
        this.title = title;
        this.object = object;
    }

    @Override
    public String toString() {
        return "MenuDialogItem{id=" + id + ", title=" + title + "}";
    }
}
