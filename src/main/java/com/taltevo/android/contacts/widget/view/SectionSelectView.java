/*
 * A vertical panel holding a list view of items of any type, with one item highlighted as chosen.
 * setmDTOs replaces the items and resets the choice to the first. A tap records the new position,
 * recolors the rows and passes the listener the new item and the one chosen before; these are the
 * same item when the chosen row is tapped again. expand redraws and shows the panel, collapse
 * hides it, and nothing here collapses it after a tap.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.rest.community.BuildingDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of sections (such as buildings) to filter by. The chosen one is highlighted; a
 * tap on another tells the listener the new and the previous choice.
 */
public class SectionSelectView<T> extends LinearLayout {

    public interface RefreshSectionListener<T> {
        void refresh(T dto, T previousDto);
    }

    /**
     * Opaque ARGB text color for the chosen row; every other row uses COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = 0xffff8f00;
    private static final int COLOR_NORMAL = 0xff333333;

    private List<T> mDTOs = new ArrayList<>();
    /**
     * Index into mDTOs of the chosen item. setmDTOs resets it to 0 for each new list.
     */
    private int mSelectedPosition = 0;
    private RefreshSectionListener<T> mRefreshSectionListener;
    private SectionAdapter mAdapter = new SectionAdapter();

    public SectionSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read before the position changes, so the listener gets the old choice. With an
                // empty list there is no row to tap.
                T previous = mDTOs.get(mSelectedPosition);
                mSelectedPosition = position;
                // Redraws so that only the new row takes COLOR_SELECTED.
                mAdapter.notifyDataSetChanged();
                if (mRefreshSectionListener != null) {
                    mRefreshSectionListener.refresh(mDTOs.get(position), previous);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The list of sections, kept by reference: entries added to it later show at the next
     * {@link #expand()}.
     */
    public void setmDTOs(List<T> dtos) {
        mDTOs = dtos;
        mSelectedPosition = 0;
        mAdapter.notifyDataSetChanged();
    }

    public void setRefreshSectionListener(RefreshSectionListener<T> listener) {
        mRefreshSectionListener = listener;
    }

    /**
     * Redrawing before showing picks up entries added to the shared list while the panel was
     * hidden.
     */
    public void expand() {
        mAdapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }

    /**
     * The text of a section: a building's name, else the object's own text.
     */
    private String getSectionName(T dto) {
        if (dto instanceof BuildingDTO) {
            return ((BuildingDTO) dto).getBuildingName();
        }
        // Any other type shows its toString, and a null entry shows as "null".
        return String.valueOf(dto);
    }

    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDTOs.size();
        }

        @Override
        public T getItem(int position) {
            return mDTOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getSectionName(getItem(position)));
            // The color is set on every bind, because recycled rows keep their last color.
            textView.setTextColor(position == mSelectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
            return convertView;
        }
    }
}
