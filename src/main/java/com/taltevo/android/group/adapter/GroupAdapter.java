/*
 * Backs a list of groups with subscribe buttons. getView reuses or inflates a row, getHolder
 * caches a ViewHolder in the row's tag, and setData fills the name, description, member count,
 * subscribe state and avatar. The current user's uid is read once at construction and, with each
 * group's creator and member status, decides whether the button reads subscribed and is disabled.
 * A click on the enabled button hands the holder's current group to GroupHandler.subscribe.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.contacts.BaseDiscoveryAdapter;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;

import java.util.List;

public class GroupAdapter extends BaseDiscoveryAdapter<GroupDTO> {
	private Context context;
	private LayoutInflater inflater;
	private GroupHandler handler;
	private final  long uid;

	public GroupAdapter(Context context, GroupHandler handler, List<GroupDTO> discoveryMeta) {
		super(context, discoveryMeta);
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		uid = LocalPreferences.getUid(context);
	}

	/**
	 * Uses the group id as the row id, falling back to 0 when the item or its id is null.
	 */
	@Override
	public long getItemId(int position) {
		GroupDTO item = (GroupDTO) getItem(position);
		return item == null ? 0 : (item.getId() == null ? 0 : item.getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = (convertView == null) ?
				inflater.inflate(R.layout.list_item_discovery_nearbync, parent, false) : convertView;

		ViewHolder holder = getHolder(convertView);

		holder.setData((GroupDTO) getItem(position), handler, uid);

		return holder.root;
	}

	/**
	 * Creating the holder only once per row view keeps the findViewById lookups out of repeated
	 * getView calls.
	 */
	public ViewHolder getHolder(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();

		if (holder == null) {
			holder = new ViewHolder(v);
			v.setTag(holder);
		}

		return holder;
	}

	class ViewHolder {
		public View root;
		public CircleImageView imgAvatar;
		public TextView tvDisplayName;
		public TextView tvDesc;
		public TextView tvStatistics;
		public TextView tvPrivateMsg;

		public GroupDTO groupDTO;
		public GroupHandler handler;
		public long uid;


		public ViewHolder(View root) {
			this.root = root;
			imgAvatar = (CircleImageView) root.findViewById(R.id.img_avatar);
			tvDisplayName = (TextView) root.findViewById(R.id.tv_display_name);
			tvDesc = (TextView) root.findViewById(R.id.tv_desc);
			tvStatistics = (TextView) root.findViewById(R.id.tv_statistics);
			tvPrivateMsg = (TextView) root.findViewById(R.id.tv_msg_private);
			tvPrivateMsg.setText(R.string.subscribe);
			tvDisplayName.setVisibility(View.VISIBLE);

		}

		public void setData(GroupDTO groupDTO, GroupHandler handler, long uid) {
			// Returning early leaves a recycled row showing whatever it held before.
			if (groupDTO == null || handler == null) {
				return;
			}

			this.groupDTO = groupDTO;
			this.handler = handler;
			this.uid = uid;

			tvDisplayName.setText(Html.fromHtml(groupDTO.getName()));

			if (TextUtils.isEmpty(groupDTO.getDescription())) {
				// title only
				tvDesc.setText("");
			} else {
				tvDesc.setText(Html.fromHtml(groupDTO.getDescription()));
			}

			tvStatistics.setText(context.getString(R.string.subscribed_num, groupDTO.getMemberCount()));

			//群主
			if(groupDTO.getCreatorUid() != null && groupDTO.getCreatorUid().longValue() == uid || groupDTO.getMemberStatus()!= null
					&& groupDTO.getMemberStatus().intValue() == GroupMemberStatus.ACTIVE.getCode()){
				// Reached when the creator uid equals the current uid, or when the member status
				// is non-null and equals ACTIVE's code; && binds tighter than ||, so either test
				// alone is enough.
				tvPrivateMsg.setText(R.string.subscribed);
				tvPrivateMsg.setAlpha(0.5F);
				tvPrivateMsg.setEnabled(false);
			}else{
				tvPrivateMsg.setText(R.string.subscribe);
				tvPrivateMsg.setAlpha(1F);
				tvPrivateMsg.setEnabled(true);
			}

			long id = groupDTO.getId() == null ? 0 : groupDTO.getId();
			// The id picks a placeholder background by remainder, e.g. id 7 with five backgrounds
			// gives index 2; a null id uses index 0.
			int backgroundRes = Constant.BACKGROUNDS[(int) (id % Constant.BACKGROUNDS.length)];
			RequestManager.applyPortrait(imgAvatar, backgroundRes,R.drawable.default_avatar_forum_community_around, groupDTO.getAvatarUrl());

			setListener();

		}

		public void setListener() {
			tvPrivateMsg.setOnClickListener(mMildClickListener);
		}
		
		/**
		 * Reads groupDTO and handler from the holder's fields at click time, so after rebinding it
		 * subscribes the group now shown rather than the one bound when the listener was first
		 * set.
		 */
		private MildClickListener mMildClickListener = new  MildClickListener() {
			@Override
			public void onMildClick(View v) {
				switch(v.getId()) {
					case R.id.tv_msg_private:
						handler.subscribe(groupDTO);
						break;
				}
			}
		};
	}
}
