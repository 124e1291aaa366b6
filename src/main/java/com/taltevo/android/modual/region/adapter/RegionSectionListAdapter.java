/*
 * Builds a list of regions grouped under pinned letter headers for a PinnedSectionListView, with
 * an index bar beside it. The constructor wraps each region as a type-0 row in initialSet, then
 * distributeDataSet rebuilds dataSet by inserting a type-1 header before each letter group and
 * hands the section labels and their row positions to the index bar. The list view then reads
 * rows, view types and pinned state through the adapter methods, and index lookups scan dataSet
 * for headers.
 */
package com.taltevo.android.modual.region.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class RegionSectionListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    /**
     * Every region row, kept so regrouping can start again from the ungrouped list.
     */
    private ArrayList<RegionItem> initialSet;// 原始数据
    /**
     * The rows actually shown, headers and regions mixed; it is rebuilt by each distributeDataSet
     * call.
     */
    private ArrayList<RegionItem> dataSet;//数据
    /**
     * Parallel to the sections label list given to the index bar: entry 0 is -1 for the fixed "热门"
     * label, and later entries are row positions.
     */
    private ArrayList<Integer> mListSectionPos;

    private Context mContext;
    private LayoutInflater mInflater;
    private PinnedSectionListView mListView;
    private IndexBarView mIndexBarView;

    private final int[] COLORS = {
            R.color.activity_bg,
    };

    public RegionSectionListAdapter(Context context, List<RegionDTO> regions, PinnedSectionListView listView, IndexBarView indexBarView) {
        this.initialSet = new ArrayList<>();
        this.dataSet = new ArrayList<>();
        this.mListSectionPos = new ArrayList<>();
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        mListView = listView;
        mIndexBarView = indexBarView;
        // add data
        if(regions != null){
            for (RegionDTO dto : regions) {
                // type 0: 普通条目
                RegionItem item = new RegionItem(0, null, dto);
                initialSet.add(item);
            }
        }
        distributeDataSet(false);
    }

    /**
     * 按拼音首字母分组，生成带分组标题的列表数据
     */
    public void distributeDataSet(boolean forced) {
        //按拼音首字母分组
        LinkedHashMap<String, ArrayList<RegionItem>> alphMap = new LinkedHashMap<String,  ArrayList<RegionItem>>();

        // Rows with a null region are dropped from the grouped output.
        for(RegionItem item : initialSet) {
            if(null != item.region) {
                String firstLetter = "#";

                // A pinyin name of null, or of length 1 or less, leaves the key as "#"; only
                // longer names use their first character.
                if (null == item.region.getPinyinName()) {
//            全拼为空或过短时归入 # 分组
                } else if (item.region.getPinyinName().length() > 1) {
                    firstLetter =  item.region.getPinyinName().substring(0,1);
                }
                // The map keeps insertion order, so groups appear in the order their first region
                // appears, not alphabetically.
                if(!alphMap.containsKey(firstLetter)) {
                    alphMap.put(firstLetter, new ArrayList<RegionItem>());
                }

                alphMap.get(firstLetter).add(item);
            }
        }

        // setup sections
        int totalItems = 0;
        Set<String> keys = alphMap.keySet();
        Iterator<String> i = keys.iterator();

        ArrayList<String> sections = new ArrayList<String>();
        // The section positions and the rows in dataSet are both reset here.
        mListSectionPos.clear();
        // Both lists are cleared before rebuilding, so repeated calls don't stack duplicate rows.
        dataSet.clear();

        sections.add("热门");
        mListSectionPos.add(-1);

        int sectionPosition = 0, listPosition = 0;

        while(i.hasNext()) {
            String letter = i.next();//得到字母
            ArrayList<RegionItem> items = alphMap.get(letter);
            totalItems += items.size() + 1;
            if (items.size() > 0) {
                // type 1: 分组标题
                RegionItem sectionItem = new RegionItem(1, letter, null);
                sectionItem.sectionPosition = sectionPosition;
                // The header takes the current row index and listPosition then advances, so the
                // value added just below is the first region row after the header. Example: a
                // first group "b" with two regions puts its header at 0, records 1, regions at 1
                // and 2, and the next header at 3.
                sectionItem.listPosition = listPosition++;
                onSectionAdded(sectionItem, sectionPosition);
                dataSet.add(sectionItem);//添加分组标题
                sections.add(letter);
                mListSectionPos.add(listPosition);
                for(RegionItem item : items){
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    dataSet.add(item);
                }
                sectionPosition++;
            }
        }

        // totalItems counts each group's regions plus one header row.
        prepareSections(totalItems);
        mIndexBarView.setData(mListView, sections, mListSectionPos);
    }

    /**
     * Empty hook, called once per distribution with the total row count.
     */
    protected void prepareSections(int sectionsNumber) {}

    protected void onSectionAdded(RegionItem section, int sectionPosition) {}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RegionItem item = getRegionItem(position);

        // A fresh row is inflated on every call according to the type, so the passed convertView
        // is replaced for types 0 and 1.
        switch (item.type) {
            case 0:
                convertView = mInflater.inflate(R.layout.simple_list_item_text, parent, false);
                break;
            case 1:
                convertView = mInflater.inflate(R.layout.list_section_text, parent, false);
                break;
        }

        Holder holder =getHolder(convertView);
        if (item.type == 1) {
            // The colour is chosen by cycling sectionPosition through COLORS; with its single
            // entry every header gets the same colour.
            holder.tvDisplayName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), COLORS[item.sectionPosition % COLORS.length]));
            holder.tvDisplayName.setText(item.desc);
        } else {
            holder.tvCityName.setText(item.region.getName());
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values 0 and 1, since getItemViewType returns type unchanged.
        return 2;
    }

    public RegionItem getRegionItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getRegionItem(position).type;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return getRegionItem(position);
    }

    @Override
    public long getItemId(int position) {
        RegionItem item = getRegionItem(position);
        // The identity hash of the row object is used, so ids change after a regroup creates new
        // header rows.
        return item == null ? 0 : item.hashCode();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Reuses the holder stored in the view's tag, creating and attaching one on first use.
     */
    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * 用于索引的每个部分，需要实现部分SectionIndexer的。将其简单地返回null，表明我们不
     * 想实现部分的概念
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 返回首字母与给定字符相同的分组中第一项的位置，找不到时返回 -1
     */
    @Override
    public int getPositionForSection(int index) {
        int position = -1;
        int totalCount = getCount();

        for(int i = 0; i < totalCount; i++) {
            RegionItem item = dataSet.get(i);
            if(item == null){
                continue;
            }

            if(item.type == 1) {
                if (!Utils.isNullString(item.desc)){
                    // Header labels are uppercased before comparing, so index 'B' (66) matches a
                    // header "b".
                    char firstLetter = item.desc.toUpperCase().charAt(0);
                    if (firstLetter == index) {
//                    对应的锚点
                        position = item.listPosition + 1;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * 返回指定位置条目拼音前缀的首字符，无法确定时返回 0
     */
    @Override
    public int getSectionForPosition(int position) {
        if(null != getRegionItem(position)) {
            if (getRegionItem(position).region == null) {

            }else if(!Utils.isNullString(getRegionItem(position).region.getPinyinName())){
                // Returns the first character of the pinyin prefix as an int; header rows have no
                // region and fall through to 0.
                return dataSet.get(position).region.getPinyinPrefix().charAt(0);
            }
        }
        return 0;
    }
}
