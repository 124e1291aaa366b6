/*
 * Shows the user's organization and enterprise memberships and family addresses as two lists, and
 * lets the user delete, reclaim, report, leave or re-verify them through REST requests.
 * Organization rows are rebuilt from EntityCache snapshots by show() and initData(). Family rows
 * come from a CursorLoader over the entity cache URI into AddressAdapter. onViewCreated must call
 * prepare() before initViews(), because the adapters are built with the handlers that prepare()
 * creates. REST results return to onRestComplete keyed by request id, and entity-cache changes
 * reported by ChangeNotifier refresh both lists through onContentDirty.
 */
package com.taltevo.android.modual.address.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.enterprise.fragment.EnterpriseDetailFragment2;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.modual.address.AddressEditorActivity;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.modual.address.JoinEnterpriseByMailActivity;
import com.taltevo.android.modual.address.adapter.AddressAdapter;
import com.taltevo.android.modual.address.adapter.OrgAddressAdapter;
import com.taltevo.android.modual.address.model.OrganizationEntity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.address.ClaimAddressRequest;
import com.taltevo.android.rest.address.DeleteHistoryByIdRequest;
import com.taltevo.android.rest.address.DisclaimAddressRequest;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.address.DisclaimAddressCommand;
import com.taltevo.rest.common.FamilyDetailActionData;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.family.DeleteHistoryByIdCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommandResponse;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;
import com.taltevo.rest.namespace.NamespaceCommunityType;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the REST callback, the loader callback, the family-list long-click
 * listener and the cache content listener, so each of those paths ends in a method of this class.
 */
public class AllAddressFragment extends BaseFragment implements RestCallback,
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener, ChangeNotifier.ContentListener {
	private static final String TAG = AllAddressFragment.class.getSimpleName();

	private ListView mListView;
	private AddressAdapter mAdapter;
	private OrgAddressAdapter mOrgAdapter;
	private AddressHandler mAddressHandler;
	private OrgAddressHandler mOrgAddressHandler;

	private MenuDialog mMenuDialog;
	private ChangeNotifier mObserver;

	/**
	 * The only loader this fragment runs; initLoader and restartLoader both use this id.
	 */
	private static final int LOADER_ALL_ADDRESS = 1;
	
	/**
	 * Request ids are set on each request with setId and matched in onRestComplete.
	 * REST_ADDRESS_DELETE and REST_DELETE_HISTORY_BY_ID have no case there, so completing those
	 * requests only returns true.
	 */
	private static final int REST_ADDRESS_DELETE = 1;
	private static final int REST_DELETE_HISTORY_BY_ID = 2;
	private static final int REST_RECLAIM_ADDRESS = 3;
	private static final int REST_LEAVE_ENTERPRISE = 4;
	private static final int REST_ID_REVERIFY = 5;
	private static final int REST_COMMUNITY = 6;
	/**
	 * Holds the family last passed to handleReclaimAddress so the reclaim result can delete its
	 * old cache entry. Only one pending reclaim is tracked; starting a second before the first
	 * completes replaces it.
	 */
	private FamilyDTO originalFamilyDTO = new FamilyDTO();
	
	/**
	 * Option ids that the adapters pass to the handlers and that serve as MenuDialogItem ids.
	 * AddressHandler throws on any id it has no case for, such as OPTION_DETAIL.
	 */
	public final static int OPTION_DELETE = 1;
	public final static int OPTION_DETAIL = 2;
	public final static int OPTION_REPORT = 3;
	public final static int OPTION_VERIFY = 4;
	public final static int OPTION_MODIFIED = 5;
	public final static int OPTION_QR = 6;
	public final static int OPTION_MEMBERS = 7;
	public final static int OPTION_LEAVE_COMPANY = 8;
	public final static int OPTION_REVERTIFY = 9;

	private RelativeLayout orgAddressView;
	private RelativeLayout familyAddressView;
	/**
	 * This list is handed to OrgAddressAdapter by reference, so initData refills it in place and
	 * notifies. Assigning a new list would leave the adapter showing the old one.
	 */
	private List<OrganizationEntity> orgItems = new ArrayList<>();
	ListView mOrgListView;
	private LinearLayout mLayoutOrgEmpty;
	private LinearLayout mLayoutAddressEmpty;

	/**
	 * Raw cache entities of both ORGANIZATION and ENTERPRISE type. show() refills it, and initData
	 * then reads it.
	 */
	private List<Entity> orgEntities = new ArrayList<>();
	private TextView mTvActionAddOrg;
	private TextView mTvActionAddAddress;
	/**
	 * Stays COMMUNITY_MIX until prepare() reads the stored preference.
	 */
	private String mNamespaceCommunityType = NamespaceCommunityType.COMMUNITY_MIX.getCode();

	public static void actionActivity(Context context) {

		// Starts this fragment through FragmentLaunch rather than adding it to an existing
		// activity.
		FragmentLaunch.launch(context, AllAddressFragment.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_addresses,
				container, false);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
		 
		 // Order matters: prepare() sets the handlers and community type, initViews() hands the
		 // handlers to the adapters and runs show(), and initListener() needs the list views that
		 // initViews() found.
		 prepare();
		 initViews();
		 initListener();
		 initData();
		 
		 // Starts a background address sync once the views and the loader exist.
		 DataSync.startService(getActivity(), DataSync.TYPE_ADDRESS);
	}

	private void initViews() {
		setTitle(R.string.menu_family_info);
		orgAddressView = (RelativeLayout) findViewById(R.id.org_address);
		familyAddressView = (RelativeLayout) findViewById(R.id.family_address);
		mLayoutOrgEmpty = (LinearLayout)findViewById(R.id.layout_org_empty);
		mLayoutAddressEmpty = (LinearLayout)findViewById(R.id.layout_address_empty);
		//添加入口
		mTvActionAddOrg = (TextView) findViewById(R.id.txt_action_add_org);
		mTvActionAddAddress = (TextView) findViewById(R.id.txt_action_add_address);
		// show() uses the section and empty-state views found just above, so it must stay after
		// those lookups.
		show();
		//所在公司列表
		mOrgListView = (ListView) findViewById(R.id.list_org_addr);
		// mOrgAddressHandler must already be set by prepare(), or adapter option callbacks would
		// have no receiver.
		mOrgAdapter = new OrgAddressAdapter(getActivity(), mOrgAddressHandler,orgItems);
		mOrgListView.setAdapter(mOrgAdapter);
		mOrgListView.setFocusable(false);
		mOrgListView.setFocusableInTouchMode(false);
		//所在家庭列表
		mListView = (ListView) findViewById(R.id.list_family_addr);
		mAdapter = new com.taltevo.android.modual.address.adapter.AddressAdapter(getActivity(), mAddressHandler);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		
		// The loader's cursor arrives in onLoadFinished through onCreateLoader and getLoader.
		getLoaderManager().initLoader(LOADER_ALL_ADDRESS, null, this);

	}

	/**
	 * 展示的规则
	 */
	private void show(){
		// The family entities only drive the empty state; the family rows themselves come from the
		// loader. A null result and an empty list both show the empty layout.
		List<Entity> familyEntities = EntityCache.getByEntityType(getActivity(),UserCurrentEntityType.FAMILY.getCode());
		orgEntities.clear();
		orgEntities.addAll(EntityCache.getByEntityType(getActivity(), UserCurrentEntityType.ORGANIZATION.getCode()));
		orgEntities.addAll(EntityCache.getByEntityType(getActivity(), UserCurrentEntityType.ENTERPRISE.getCode()));
		//默认显示所有
		orgAddressView.setVisibility(View.VISIBLE);
		familyAddressView.setVisibility(View.VISIBLE);
		if (familyEntities == null){
			mLayoutAddressEmpty.setVisibility(View.VISIBLE);
		}else if (familyEntities.size() != 0){
			mLayoutAddressEmpty.setVisibility(View.GONE);
		}else {
			mLayoutAddressEmpty.setVisibility(View.VISIBLE);
		}
		// The organization empty hint appears only when neither organization nor enterprise
		// entities are cached.
		mLayoutOrgEmpty.setVisibility(orgEntities.size() == 0 ? View.VISIBLE : View.GONE);
		NamespaceCommunityType namespaceCommunityType = NamespaceCommunityType.fromCode(mNamespaceCommunityType);
		// When the stored code maps to no type, both sections stay visible.
		if (namespaceCommunityType == null){
			return;
		}
		switch (namespaceCommunityType){
			case COMMUNITY_RESIDENTIAL:
				//住宅用户没有公司时不显示公司列表
				if (orgEntities.size() == 0){
					orgAddressView.setVisibility(View.GONE);
				}
				break;
			case COMMUNITY_COMMERCIAL:
				//商业用户没有家庭
				familyAddressView.setVisibility(View.GONE);
				break;
			case COMMUNITY_MIX:
				//全部显示
				orgAddressView.setVisibility(View.VISIBLE);
				familyAddressView.setVisibility(View.VISIBLE);
				break;
			default:

		}
	}

	private void initListener() {
		mTvActionAddOrg.setOnClickListener(mMildClickListener);
		mTvActionAddAddress.setOnClickListener(mMildClickListener);
		findViewById(R.id.btn_action_add_org).setOnClickListener(mMildClickListener);
		findViewById(R.id.btn_action_add_address).setOnClickListener(mMildClickListener);
		mListView.setOnItemLongClickListener(this);
		mOrgListView.setOnItemClickListener(mOnOrgAddressItemClickListener);
		// Registration is paired with unregister() in onDestroyView, so each created view
		// registers once.
		mObserver = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.ENTITY, this).register();
	}

	private void initData() {
		// Clearing first keeps rows from doubling on each updateUI call.
		orgItems.clear();

		// Each cached entity is wrapped into an OrganizationEntity from its id, type and JSON.
		// This depends on show() having refilled orgEntities first, which updateUI keeps in that
		// order.
		if(orgEntities != null && orgEntities.size()>0){
			for (Entity entity : orgEntities) {
				OrganizationEntity oEntity = OrganizationEntity.wrap(entity.getId(), entity.getEntityType(), entity.getEntityJson());
				orgItems.add(oEntity);
			}
		}
		mOrgAdapter.notifyDataSetChanged();
	}

	private void updateUI(){
		show();
		initData();
	}

	/**
	 * Asks the server for the communities in a fixed namespace id. The REST_COMMUNITY branch of
	 * onRestComplete picks the next screen from the count returned.
	 */
	final void verifyCommunityNum() {
		showProgress("请稍后...");
		ListCommunityByNamespaceCommand command = new ListCommunityByNamespaceCommand();
		command.setNamespaceId(999987);
		ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(getContext(), command);
		request.setId(REST_COMMUNITY);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public void onDestroyView() {

		// Detaches the family adapter from the loader's cursor before the view goes away.
		if (mAdapter != null)
			mAdapter.swapCursor(null);

		if (mObserver != null)
			mObserver.unregister();

		super.onDestroyView();
	}

	private void prepare() {

		// AddressAdapter calls this handler with the row's FamilyDTO and the option the user
		// picked.
		mAddressHandler = new AddressHandler() {

			@SuppressWarnings("incomplete-switch")
			@Override
			public void onAddressOption(FamilyDTO family, int optionId) {

				// A null family ignores the option instead of throwing.
				if (family == null)
					return;

				long familyId = family.getId();
				
				switch (optionId) {

				case OPTION_DELETE:
					handleDelAddress(family);
					break;

				case OPTION_REPORT:
					GroupMemberStatus memberStatus = GroupMemberStatus
							.fromCode(family.getMembershipStatus());
					// 非正式成员，没有地址Id，重新申请地址
					if (GroupMemberStatus.INACTIVE == memberStatus) {
						handleReclaimAddress(family);
					} else {
						// 正式成员，已有地址Id，直接进入投诉页面
						long addressId = family.getAddressId();
						AddressComplaintFragment.action(getActivity(), addressId);
					}
					break;

				case OPTION_VERIFY:
					// 家庭认证
					 AddressIdentifyAccFragment.action(getActivity(),familyId);
					break;

				case OPTION_MODIFIED:
					 AddressEditorActivity.modify(getActivity(), family);
					 break;

				case OPTION_QR:
					// The QR code carries a FAMILY_DETAILS action whose data is the family id and
					// the current user's uid, serialized with toString.
					FamilyDetailActionData actionData = new FamilyDetailActionData();
					actionData.setFamilyId(family.getId());
					actionData.setInviterId(LocalPreferences.getUid(getActivity()));
					QRCodePreviewActivity.action(getActivity(), family.getAddress(),
							family.getAvatarUri(), "", null, ActionType.FAMILY_DETAILS.getCode(),
							actionData.toString());
					break;
				case OPTION_MEMBERS:
					FamilyMemberFragment.actionActivity(getActivity(),family.getId());
					break;
				default:
					// Any option id without a case throws, with the unsupported-type text followed
					// by the family.
					throw new IllegalArgumentException(getActivity().getString(
							R.string.type_unsupported) + family);
				}
			}
		};

		// Leaving asks for confirmation first; re-verifying calls leave() at once under
		// REST_ID_REVERIFY. Both requests end in onRestComplete by deleting the cache entry and
		// refreshing.
		mOrgAddressHandler = new OrgAddressHandler() {
			@SuppressWarnings("incomplete-switch")
			@Override
			public void onOrgAddressOption(OrganizationEntity orgAddress, int optionId) {
				switch (optionId) {
					case OPTION_LEAVE_COMPANY:
						handleLeaveEnterprise(orgAddress.getEntityId(),orgAddress.getEntityType(),orgAddress.getGroupId());
						break;
					case OPTION_REVERTIFY:
						leave(orgAddress.getEntityId(),orgAddress.getEntityType(),orgAddress.getGroupId(),REST_ID_REVERIFY);
						break;
				}
			}
		};

		// Read here because show() in initViews() uses it right after prepare() returns.
		mNamespaceCommunityType = SharedPreferenceManager.getString(getActivity(), "key_namespace_community_type", NamespaceCommunityType.COMMUNITY_MIX.getCode());

	}
	
	private void handleDelAddress(final FamilyDTO family) {
		// The cancel button does nothing, so only the confirm button sends a request, through
		// delete().
		AlertDialog dlg = new AlertDialog.Builder(getActivity())
		.setTitle(getActivity().getString(R.string.dialog_title_hint))
		.setMessage(getActivity().getString(R.string.address_delete_confirm, family.getAddress()))
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delete(family);
			}
		})
		.create();
		
		dlg.show();
	}
	
	private void handleReclaimAddress(FamilyDTO family){
		// Saved before the request so the REST_RECLAIM_ADDRESS branch can remove the old entry.
		originalFamilyDTO = family;
		ClaimAddressCommand cmd = new ClaimAddressCommand();
		cmd.setCommunityId(family.getCommunityId());
		cmd.setBuildingName(family.getBuildingName());
		cmd.setApartmentName(family.getApartmentName());
		// The family id is sent as the history id, the same value delete() uses for an INACTIVE
		// member's history record.
		cmd.setHistoryId(family.getId());
		
		ClaimAddressRequest request = new ClaimAddressRequest(getActivity(), cmd);
		request.setId(REST_RECLAIM_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
	}
	
	private void showOperationMenu(FamilyDTO family){
		
		if (family == null)
			return;
		
		// A family with id 0 gets no menu.
		if(family.getId() == 0){
			return;
		}
		
		ArrayList<MenuDialogItem> menuItems = new ArrayList<MenuDialogItem>();
		
		//删除
		menuItems.add(new MenuDialogItem(OPTION_DELETE, getString(R.string.dialog_addr_delete), family));
		
		// The dialog is built once and reused. The listener reads the family from each item's
		// object, so setMenu with fresh items is enough on later calls.
		if (mMenuDialog == null) {
			mMenuDialog = new MenuDialog(getActivity());
			mMenuDialog.setTitleString(getString(R.string.dialog_more));
			mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
				@SuppressWarnings("incomplete-switch")
				@Override
				public void OnMenuClick(int position, MenuDialogItem menuItem) {
					
					FamilyDTO family = (FamilyDTO) menuItem.object;
					switch (menuItem.id) {
					// OPTION_DELETE is the only item this menu ever adds; any other id
					// throws.
					case OPTION_DELETE:
						handleDelAddress(family);
						break;

					default:
						throw new IllegalArgumentException(getActivity().getString(
								R.string.type_unsupported) + menuItem);
					}
				}
			});
		}
		
		mMenuDialog.setMenu(menuItems);
		mMenuDialog.show();
	}


	/**
	 * Sends the leave request only when the user confirms; cancel just closes the dialog.
	 */
	private void handleLeaveEnterprise(final long entityId,final String entityType,final Long groupId){

		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_title_hint)
				.setMessage(R.string.dialog_enterprise_exit_confirm)
				.setNegativeButton(R.string.button_cancel, null)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						leave(entityId,entityType,groupId, REST_LEAVE_ENTERPRISE);
					}
				}).create();

		dlg.show();
	}

	
	private void delete(FamilyDTO family) {

		// The member status chooses which server call removes the address.
		GroupMemberStatus memberStatus = GroupMemberStatus.fromCode(family.getMembershipStatus());
		
		//非正式成员，要删除历史户籍
		if(GroupMemberStatus.INACTIVE == memberStatus){
			DeleteHistoryByIdCommand cmd = new DeleteHistoryByIdCommand();
			// An INACTIVE member has only a history record, deleted by family id. Any other status
			// disclaims the real address id, with the DTO attached to the request.
			cmd.setHistoryId(family.getId());
			
			DeleteHistoryByIdRequest request = new DeleteHistoryByIdRequest(getActivity(), cmd);
			request.setId(REST_DELETE_HISTORY_BY_ID);
			request.setRestCallback(this);
			executeRequest(request.call());
		}else{
			DisclaimAddressCommand cmd = new DisclaimAddressCommand();
			cmd.setAddressId(family.getAddressId());
			
			DisclaimAddressRequest request = new DisclaimAddressRequest(getActivity(), cmd);
			request.setFamilyDTO(family);
			request.setId(REST_ADDRESS_DELETE);
			request.setRestCallback(this);
			executeRequest(request.call());
		}
	}

	/**
	 * The id parameter separates leaving from re-verifying. Entity type and group id travel on the
	 * request so onRestComplete can read the type and enterprise id back.
	 */
	private void leave(final long entityId,final String entityType,final Long groupId,int id) {
		LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
		cmd.setEnterpriseId(entityId);

		LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(getActivity(), cmd,entityType);
		request.setEnterpriseGroupId(groupId);
		request.setId(id);
		request.setRestCallback(this);
		executeRequest(request.call());
	}


	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// A null row still consumes the long press, so no other click handling runs.
		if (mListView.getItemAtPosition(position) == null)
			return true;
		
		FamilyDTO family = (FamilyDTO) mListView.getItemAtPosition(position);
		showOperationMenu(family);
		return true;
	}


	public interface AddressHandler {
		void onAddressOption(FamilyDTO info, int optionId);
	}

	public interface OrgAddressHandler {
		void onOrgAddressOption(OrganizationEntity orgAddress, int optionId);
	}

	public Loader<Cursor> getLoader() {
		
		// Limits the cached entities to the family type by putting its code into the SQL selection
		// as a quoted literal, with no selection arguments.
		String selection = "entity_type = '" + UserCurrentEntityType.FAMILY.getCode() + "'";
		
		return new CursorLoader(getActivity(), CacheProvider.CacheUri.ENTITY, EntityCache.PROJECTION, selection, null, null);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return getLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Hands each new cursor from the loader to the family adapter.
		mAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// On reset the adapter drops its cursor so it no longer reads from one the loader is
		// releasing.
		mAdapter.changeCursor(null);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public boolean onRestComplete(RestRequestBase request,
			RestResponseBase response) {

		// Requests without a case fall through to return true.
		switch (request.getId()) {
		case REST_RECLAIM_ADDRESS:
			// The old entry is deleted before the response is checked, so it goes even when the
			// response is null or of another type.
			if(originalFamilyDTO != null && originalFamilyDTO.getId() != null)
				EntityCache.delete(getActivity(),UserCurrentEntityType.FAMILY.getCode(), originalFamilyDTO.getId());

			if (response != null) {
				// The claimed address is stored as a new cache entity, then the complaint page
				// opens with its address id.
				if (response instanceof ClaimAddressV2RestResponse) {
					Entity itemSource = Entity
							.toEntity(((ClaimAddressV2RestResponse) response)
									.getResponse());

					EntityCache.update(getActivity(), itemSource);
				}
			}
				
			if (response == null)
				return true;
			
			if (!(response instanceof ClaimAddressV2RestResponse))
				return true;
			
			ClaimAddressV2RestResponse claimResponse = (ClaimAddressV2RestResponse) response ;
			
			long addressId = claimResponse.getResponse().getAddressId();
			AddressComplaintFragment.action(getActivity(), addressId);
			break;

			case REST_LEAVE_ENTERPRISE:
				// This cast holds because only leave() sends this id, and it always builds a
				// LeaveEnterpriseRequest.
				LeaveEnterpriseRequest restRequest = (LeaveEnterpriseRequest)request;
				EntityCache.delete(getContext(), restRequest.getEntityType(), restRequest.getEnterpriseId());
				updateUI();
				break;
			case REST_COMMUNITY:
				if(response == null)
					return true;
				if(!(response instanceof ListCommunityByNamespaceRestResponse))
					return true;

				ListCommunityByNamespaceCommandResponse commandResponse = ((ListCommunityByNamespaceRestResponse) response).getResponse();

				if(commandResponse == null){
					return true;
				}

				List<CommunityDTO> dataList = commandResponse.getCommunities();

				if(dataList == null)
					return true;

				// Exactly one community opens the join-by-mail screen with that community's id and
				// name. More than one opens the chooser with 1 and the commercial type. An empty
				// list does nothing.
				if(dataList.size() == 1){
					JoinEnterpriseByMailActivity.actionActivity(getContext(),dataList.get(0).getId(),dataList.get(0).getName());

				}else if(dataList.size() > 1){
					CommunityChooseActivity.actionActivity(getContext(), 1, Byte.valueOf(CommunityType.COMMERCIAL.getCode()));
				}

				break;
		case REST_ID_REVERIFY:
			// Same cleanup as leaving; only the request id and the missing confirmation dialog
			// differ.
			LeaveEnterpriseRequest reverifyRequest = (LeaveEnterpriseRequest)request;
			EntityCache.delete(getContext(), reverifyRequest.getEntityType(), reverifyRequest.getEnterpriseId());
			updateUI();
			break;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String message) {
		// Returns false for every error and does no handling of its own.
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request,
			RestRequestBase.RestState restState) {


		// Keeps the progress indicator in step with each request: it shows while running and hides
		// on completion or quit.
		switch (restState) {
		case RUNNING:
			showProgress();
			break;
		case QUIT:
		case DONE:
			hideProgress();
			break;
		}

	}

	@Override
	public void onContentDirty(Uri uri) {
		
		// Skips updates when the fragment is detached, since the refresh needs the activity.
		if(!isAdded())
			return ;
		
		if(!uri.equals(CacheProvider.CacheUri.ENTITY))
			return;

		// updateUI rebuilds the organization list and visibility, and restartLoader re-queries the
		// family rows.
		updateUI();
		getLoaderManager().restartLoader(LOADER_ALL_ADDRESS, null, this);
	}

	/**
	 * mild事件，避免快速点击
	 */
	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			// The text link and the button of each section lead to the same action.
			switch (v.getId()){
				case R.id.txt_action_add_org:
				case R.id.btn_action_add_org:
					verifyCommunityNum();
					break;
				case R.id.txt_action_add_address:
				case R.id.btn_action_add_address:
					AddressEditorActivity.claim(getActivity());
					break;
			}
		}
	};
	/**
	 * 公司列表点击事件
	 */
	private AdapterView.OnItemClickListener mOnOrgAddressItemClickListener = new OnMildItemClickListener() {
		@Override
		public void onMildItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Null rows are ignored. A null entity id below is passed to the detail screen as 0.
			if (mOrgListView.getItemAtPosition(position) == null)
				return;

			OrganizationEntity entity = (OrganizationEntity) mOrgListView.getItemAtPosition(position);

			//跳转至公司详情
			EnterpriseDetailFragment2.actionActivity(AllAddressFragment.this.getActivity(),null == entity.getEntityId() ? 0 : entity.getEntityId(),entity.getEntityType());
		}
	};
}
