package com.taltevo.android.sdk.widget.dialog.model;

import java.util.ArrayList;

/**
 * One row of cells of a {@link com.taltevo.android.sdk.widget.dialog.BottomGridDialog}.
 */
public class Column {

    private ArrayList<Item> items = new ArrayList<>();

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
