/*
 * Binds a caller-owned list of ActivityDTO to item_activity_shot rows, reusing row views through a
 * ViewHolder kept in each view's tag. getView fills the subject, using the content when the
 * subject is empty. It also fills a joined time-and-place line, the sign-up count and the poster,
 * and hides any part that has no data. The list is held by reference, so changes show once
 * notifyDataSetChanged is called.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.rest.activity.ActivityDTO;

import java.util.List;

/**
 * Rows of an activity list: poster, subject, time and place, and how many have signed up. The
 * list is the caller's; it calls notifyDataSetChanged after changing it.
 */
public class ActivityShotsForEnterpriseAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActivityDTO> activities;

    public ActivityShotsForEnterpriseAdapter(Context context, List<ActivityDTO> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is never
        // reached on it.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public ActivityDTO getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = getItem(position).getActivityId();
        // Without a server id the position stands in. For example, an activity with a null id at
        // position 3 gets id 3.
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled. A recycled row already carries its holder
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_shot, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityDTO activity = getItem(position);
        holder.subject.setText(TextUtils.isEmpty(activity.getSubject()) ? activity.getContent() : activity.getSubject());
        StringBuilder when = new StringBuilder();
        if (!TextUtils.isEmpty(activity.getStartTime())) {
            when.append(activity.getStartTime());
        }
        if (!TextUtils.isEmpty(activity.getLocation())) {
            // The two spaces are added only when a time came first. Time and place give "time
            // place"; a place alone gives just the place.
            when.append(when.length() == 0 ? "" : "  ").append(activity.getLocation());
        }
        holder.time.setText(when);
        // Visibility is set in both directions because a recycled row may have been hidden by an
        // earlier activity that had neither time nor place.
        holder.time.setVisibility(when.length() == 0 ? View.GONE : View.VISIBLE);
        // A missing count is shown as 0 sign-ups instead of failing on unboxing null.
        int enrolled = activity.getEnrollUserCount() == null ? 0 : activity.getEnrollUserCount();
        holder.enrollCount.setText(context.getString(R.string.activity_enroll_count, enrolled));
        if (TextUtils.isEmpty(activity.getPosterUrl())) {
            holder.poster.setVisibility(View.GONE);
        } else {
            // The poster is made visible explicitly because the recycled row may come from an
            // activity without a poster, which hid it.
            holder.poster.setVisibility(View.VISIBLE);
            RequestManager.applyPortrait(holder.poster, activity.getPosterUrl());
        }
        return convertView;
    }

    /**
     * Holds the four child views so findViewById runs once per inflated row, not on every bind.
     */
    private static class ViewHolder {
        final ImageView poster;
        final TextView subject;
        final TextView time;
        final TextView enrollCount;

        ViewHolder(View view) {
            poster = (ImageView) view.findViewById(R.id.img_activity_poster);
            subject = (TextView) view.findViewById(R.id.tv_activity_subject);
            time = (TextView) view.findViewById(R.id.tv_activity_time);
            enrollCount = (TextView) view.findViewById(R.id.tv_enroll_count);
        }
    }
}
