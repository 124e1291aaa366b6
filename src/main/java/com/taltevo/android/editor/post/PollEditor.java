/*
 * Adds the poll part below the plain editor's text field. It starts with POLL_ITEM_MIN item
 * fields, the add button appends one at a time, and the button hides once POLL_ITEM_MAX fields
 * exist. getItemTexts is the one reading of the fields and is shared by checkValid and
 * getEmbedJson. Both therefore skip blank fields in the same way, and numbering closes over the
 * gaps.
 */
package com.taltevo.android.editor.post;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollPostCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor of a poll topic: besides subject, text and pictures, the items to vote on (two to
 * ten) and whether more than one may be chosen. The poll goes with the topic as PollPostCommand
 * JSON, its items numbered from 1 in the order shown.
 */
public class PollEditor extends PostEditor implements PollConstants {
    private LinearLayout layoutItems;
    private CheckBox cbMultiChoice;
    private View btnAddItem;

    @Override
    public void inflateSubLayout(Activity activity, LayoutInflater inflater, LinearLayout parent) {
        super.inflateSubLayout(activity, inflater, parent);
        View view = inflater.inflate(R.layout.editor_poll, parent, true);
        layoutItems = (LinearLayout) view.findViewById(R.id.layout_poll_items);
        cbMultiChoice = (CheckBox) view.findViewById(R.id.cb_poll_multi_choice);
        btnAddItem = view.findViewById(R.id.btn_poll_add_item);
        btnAddItem.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                addItem();
            }
        });
        // Seeds the minimum number of fields. addItem also sets the add button's visibility, so
        // this loop must run after btnAddItem is found.
        for (int i = 0; i < POLL_ITEM_MIN; i++) {
            addItem();
        }
    }

    private void addItem() {
        EditText item = (EditText) LayoutInflater.from(activity).inflate(R.layout.editor_poll_item, layoutItems, false);
        // The hint number is the new field's position counted from 1: with two fields present, the
        // new one is hinted 3.
        item.setHint(activity.getString(R.string.poll_item_hint, layoutItems.getChildCount() + 1));
        layoutItems.addView(item);
        // Nothing in this class removes a field. Once the count reaches POLL_ITEM_MAX, the button
        // stays gone.
        btnAddItem.setVisibility(layoutItems.getChildCount() < POLL_ITEM_MAX ? View.VISIBLE : View.GONE);
    }

    private List<String> getItemTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layoutItems.getChildCount(); i++) {
            // Text is trimmed, so fields left blank or holding only spaces are dropped: fields
            // "a", " ", "b" give [a, b].
            String text = ((EditText) layoutItems.getChildAt(i)).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /**
     * A poll needs a subject and at least two filled items.
     */
    @Override
    public boolean checkValid() {
        if (TextUtils.isEmpty(getSubject())) {
            ToastManager.show(activity, R.string.post_subject_empty);
            return false;
        }
        // Counts only filled fields. Three fields with two left blank still fail if POLL_ITEM_MIN
        // is more than one.
        if (getItemTexts().size() < POLL_ITEM_MIN) {
            ToastManager.showToastShort(activity, activity.getString(R.string.poll_item_too_few, POLL_ITEM_MIN));
            return false;
        }
        return true;
    }

    @Override
    public Long getEmbedAppId() {
        return EMBED_APP_ID_POLL;
    }

    @Override
    public String getEmbedJson() {
        List<PollItemDTO> items = new ArrayList<>();
        long itemId = 1;
        for (String text : getItemTexts()) {
            PollItemDTO item = new PollItemDTO();
            // Ids follow the filled items, not the fields: with fields "a", "", "b", item "a" gets
            // 1 and "b" gets 2.
            item.setItemId(itemId++);
            item.setSubject(text);
            items.add(item);
        }
        PollPostCommand command = new PollPostCommand();
        command.setMultiChoiceFlag((byte) (cbMultiChoice.isChecked() ? 1 : 0));
        // Polls from this editor are never anonymous.
        command.setAnonymousFlag((byte) 0);
        command.setItemList(items);
        return GsonHelper.toJson(command);
    }
}
