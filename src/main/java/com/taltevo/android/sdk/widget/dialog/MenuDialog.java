package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * List of actions under a title. A tap on an entry closes the list and tells the listener the
 * entry and its position.
 */
public class MenuDialog {

    public interface OnMenuClickListener {
        void OnMenuClick(int position, MenuDialogItem menuItem);
    }

    private final Context mContext;
    private String mTitle;
    private ArrayList<MenuDialogItem> mMenu = new ArrayList<>();
    private OnMenuClickListener mListener;

    public MenuDialog(Context context) {
        mContext = context;
    }

    public void setTitleString(String title) {
        mTitle = title;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public void setMenu(ArrayList<MenuDialogItem> menu) {
        mMenu = menu;
    }

    /**
     * Built anew from the current menu each time, so a reused dialog shows the latest entries.
     */
    public void show() {
        final ArrayList<MenuDialogItem> menu = mMenu;
        String[] titles = new String[menu.size()];
        for (int i = 0; i < menu.size(); i++) {
            titles[i] = menu.get(i).title;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.OnMenuClick(which, menu.get(which));
                        }
                    }
                })
                .show();
    }
}
