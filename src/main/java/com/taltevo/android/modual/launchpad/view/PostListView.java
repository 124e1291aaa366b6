/*
 * Shows a launchpad block's forum posts as a filterable, paged list. Binding fetches the block's
 * launchpad items; their action data become filter entries headed by an "all" entry, and the
 * chosen entry's action data drives either a category or an organization topic query. Rows come
 * from a CursorLoader on the post cache filtered by the api key of that query, restarted when the
 * cache reports a post change, while the REST answers only move the page anchor, the has-next flag
 * and the footer. More pages load when the footer scrolls into view or the list is dragged up at
 * the bottom, and loadPosts sends only while the loading state is Idle.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.R;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.rest.org.QueryOrgTopicByCategoryRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PostByCategoryActionData;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own REST callback, loader callback, cache listener and filter listener; the id set
 * on each request picks the branch taken in the REST callbacks.
 */
public class PostListView extends LaunchPadBaseView implements ChangeNotifier.ContentListener
																, FilterView.OnFilterChanged
																, RestCallback
																, LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = PostListView.class.getName();

	// categories left out of every post query
	private static List<Long> mExcludeCategories = new ArrayList<>();

	static {
		// Static, so every instance shares this list; both query builders pass the same list
		// holding this one id.
		mExcludeCategories.add(1010L);
	}

	/**
	 * Request ids set on outgoing requests; onRestComplete, onRestError and onRestStateChanged
	 * switch on them to tell a launchpad-items answer from a page of posts.
	 */
	private final static int REST_LOAD_ITEMS = 1;
	private final static int REST_LOAD_POSTS_BY_CATEGORY = 2;
	private final static int REST_LOAD_ORG_POSTS = 3;

	/**
	 * Id of the one CursorLoader this view runs in the activity's support LoaderManager.
	 */
	private static final int LOADER_ID_POSTS = 102;

	private GetLaunchPadItemsRequest mGetLaunchPadItemsRequest;
	private PostHandler mPostHandler;

	/**
	 * Paging gate: loadPosts sends only while Idle; RUNNING sets Loading, an error sets Error, and
	 * a last page sets TheEnd, which also stops the scroll listener.
	 */
	private LoadingFooter.State loadingStatus = LoadingFooter.State.Idle;
	/**
	 * Null asks for the first page; each post answer stores the next anchor here for the following
	 * request.
	 */
	private Long pageAnchor = null;
	/**
	 * Cleared by an answer without more pages or by an empty adapter seen from the scroll
	 * listener; loadFirstPageAndScrollToTop sets it back.
	 */
	private boolean hasNext = true;

	/**
	 * Action-data JSON strings for the filter, rebuilt on each items answer: the "all" entry
	 * first, then one per launchpad item.
	 */
	private List<String> items = new ArrayList<>();
	private LinearLayout filterLayout;
	private FilterView filterView;
	private PostAdapter adapter;
	private QueryTopicsByCategoryRequest mQueryTopicsByCategoryRequest;
	private QueryOrgTopicByCategoryRequest mQueryOrgTopicByCategoryRequest;
	/**
	 * Action data of the selected filter entry; null until an items answer has at least one item,
	 * and every post query and the loader's where clause are built from it.
	 */
	private PostByCategoryActionData actionData = null;
	/**
	 * Watches the launchpad-items and post cache URIs; registered in bindView, unregistered in
	 * onDestroy.
	 */
	private ChangeNotifier observer;

	ListView listView;

	private LinearLayout view;
	private TextView tvLoadingMore;
	/**
	 * Y of the first touch event of a drag; zero means none is recorded yet.
	 */
	private float listViewTouchY = 0;

	/**
	 * String form of the newest items command; an items answer whose command prints differently is
	 * stale and dropped.
	 */
	private String restTag = "";

	/**
	 * Delivered on the main thread; any new post reloads the current filter from its first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewPostEvent(NewPostEvent event) {
		loadFirstPageAndScrollToTop();
	}

	/**
	 * Keeps the activity because the loader manager and the finishing check need a
	 * FragmentActivity, and reads the display height that the scroll listener uses to tell whether
	 * the footer is on screen.
	 */
	public PostListView(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
		super(context, handler, requestHandler);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	@Override
	public View newView() {
		// The views found here are used by bindView and the callbacks, so this must run before
		// bindView.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.launchpad_layout_post, null);

		this.view = view;

		filterLayout = (LinearLayout) view.findViewById(R.id.layout_filter);

		listView = (ListView) view.findViewById(R.id.list_shots);

		loadingIndicatorView = (IndicatorView) view.findViewById(R.id.loading_indicator_view);
		tvLoadingMore = (TextView) view.findViewById(R.id.tv_indicator_msg);
		tvLoadingMore.setText(mContext.getResources().getString(R.string.dialog_more));
		tvLoadingMore.setVisibility(View.VISIBLE);

		// The footer's tree observer fires on scrolls in its window, which is how the footer's
		// screen position gets polled.
		tvLoadingMore.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

		// Two-step drag check: the first event only records Y; a later event above it counts as an
		// upward drag, loads the next page if the footer already stopped at the bottom, clears the
		// record and consumes that event. Example: recorded 600, move to 550 gives -50, so it
		// loads when scrollToBottom and hasNext both hold. Events below the record leave it in
		// place.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listViewTouchY == 0) {
					listViewTouchY = event.getY();
					return false;
				} else if ((event.getY() - listViewTouchY) < 0){
					if (scrollToBottom && hasNext) {
						loadPosts();
					}
					listViewTouchY = 0;
					return true;
				}

				return false;
			}
		});


		return view;
	}

	@Override
	public void bindView() {
		// initFilters hides the filter row and sets EMPTY; the LOADING set below then overrides
		// that until items arrive.
		initFilters();

		initPostHandler();

		// Built after initPostHandler because the adapter takes that handler.
		adapter = new PostAdapter(context, mPostHandler, listView);
		adapter.noTargetDisplay(true);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(mOnMildItemClickListener);

		Uri[] uris = new Uri[] {
				CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS
				, CacheProvider.CacheUri.CONTENT_POST
		};

		// Registration makes onContentDirty fire for either URI, though only post changes act.
		observer = new ChangeNotifier(context, uris, this).register();

		updateStatus(Status.LOADING);

		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void updateData() {
		super.updateData();
		// Refreshing reloads items, which re-picks actionData from the first item and restarts the
		// post list from page one.
		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void cancelUpdateData() {
		// Cancels and drops all three request kinds so no late answer updates this view; later
		// loads create new requests.
		if (null != mGetLaunchPadItemsRequest) {
			mGetLaunchPadItemsRequest.cancel();
			mGetLaunchPadItemsRequest = null;
		}

		if (null != mQueryTopicsByCategoryRequest) {
			mQueryTopicsByCategoryRequest.cancel();
			mQueryTopicsByCategoryRequest = null;
		}

		if (null != mQueryOrgTopicByCategoryRequest) {
			mQueryOrgTopicByCategoryRequest.cancel();
			mQueryOrgTopicByCategoryRequest = null;
		}

		super.cancelUpdateData();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		CursorLoader loader = null;
		String sortOrder = "create_time DESC";
		switch (id) {
		case LOADER_ID_POSTS :
			// get a loader if the action data is not null.
			if (null == actionData) {
				break;
			}
			// Creates a new loader after the initLoader () call
			String where = "api_key = '"
					+ generateApiKey() + "'";
			ELog.d(TAG, "onCreateLoader, loader_id_post, where = " + where);

			loader = new CursorLoader(context,
					CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION,
					where, null, sortOrder);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case LOADER_ID_POSTS:
			// A load finishing before bindView created the adapter is ignored.
			if (null == adapter) {
				break;
			}
			adapter.changeCursor(data);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		switch (loader.getId()) {
		case LOADER_ID_POSTS :
			if (null == adapter) {
				break;
			}
			// Reset removes the cursor so the adapter stops reading the released one.
			adapter.changeCursor(null);
			break;
		}
	}

	@Override
	public void onContentDirty(Uri uri) {
		// Skips a finishing activity, a block whose items have not come yet (no action data to
		// build its loader from; the loader of an earlier block may still be there), a missing
		// loader and an abandoned loader. Only a post-cache change restarts the loader.
		if (context.isFinishing() || null == actionData) {
			return;
		}

		LoaderManager loaderManager = context.getSupportLoaderManager();

		if (null == loaderManager) {
			return;
		}

		// Compared by reference, so the notifier has to pass this same Uri constant.
		if (uri == CacheProvider.CacheUri.CONTENT_POST) {
			Loader<Cursor> loader = context.getSupportLoaderManager()
					.getLoader(LOADER_ID_POSTS);

			if (null == loader) {
				return;
			}

			if (loader.isAbandoned()) {
				return;
			}

			// Restarting rebuilds the where clause from the current actionData, so the rows follow
			// a changed filter as well as new cache content.
			loaderManager.restartLoader(LOADER_ID_POSTS, null, this);
		}
	}

	private void initPostHandler() {
		// Given to the adapter; only call is forwarded to this view's request handler, so the
		// adapter's requests run, while progress, completion, errors and result requests are
		// ignored here.
		mPostHandler = new PostHandler(mContext) {

			@Override
			public void call(Request request) {
				mRequestHandler.call(request);
			}

			@Override
			public void cancel(Request request) {

			}

			@Override
			public void progressShow() {

			}

			@Override
			public void progressHide() {

			}

			@Override
			public void onComplete(RestRequestBase request,
								   RestResponseBase response) {

			}

			@Override
			public boolean onError(RestRequestBase request, int errorCode,
								   String errorMessage) {
				return false;
			}

			@Override
			public void requestForResult(RequestHandler.OnRequestForResultListener listener,
										 Intent intent, int rqId) {

			}

		};
	}

	private void loadItems(LaunchPadLayoutGroupDTO layoutGroup,
						   String itemLocation) {
		// The item group comes from the layout group, the location from the block and the scene
		// token from the current scene.
		GetLaunchPadItemsBySceneCommand command = new GetLaunchPadItemsBySceneCommand();
		command.setItemGroup(parseTargetGroup(layoutGroup));
		command.setItemLocation(itemLocation);
		command.setSceneToken(SceneHelper.getToken());

		// Recording the tag before sending lets onRestComplete drop an answer to an older command;
		// a still running older request is cancelled first.
		synchronized (restTag) {
			restTag = command.toString();
			if (null == mGetLaunchPadItemsRequest) {

			} else {
				mGetLaunchPadItemsRequest.cancel();
			}

			mGetLaunchPadItemsRequest = new GetLaunchPadItemsRequest(context, command,
					LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
			mGetLaunchPadItemsRequest.setId(REST_LOAD_ITEMS);
			mGetLaunchPadItemsRequest.setRestCallback(this);
			mRequestHandler.call(mGetLaunchPadItemsRequest.call());
		}
	}

	/**
	 * Resets paging so the next request has no anchor and passes the Idle gate, then sends it; an
	 * Error or Loading state left by an earlier request no longer blocks, and the load method
	 * cancels a running request of the same kind.
	 */
	private void loadFirstPageAndScrollToTop() {
		loadingStatus = LoadingFooter.State.Idle;
		pageAnchor = null;
		hasNext = true;
		loadPosts();
	}

	/**
	 * Example: organization id null or 0 sends the category query, while 42 sends the organization
	 * query. generateApiKey branches the same way, so the loader's key matches what is sent.
	 */
	private void loadPosts() {
		if (loadingStatus != LoadingFooter.State.Idle) {
			return;
		}

		if (null == actionData) {
			return;
		}

		// if the organizationId is null, then we load the content according to the category.
		if (null == actionData.getOrganizationId()) {
			loadByCategory();
		}
		// if the organizationId is org id, then we load the content according to organizationId and category
		else if (0 != actionData.getOrganizationId()) {
			loadOrgByCategory();
		}
		// if the organizationId is zero,
		// then load the content according to the category.
		else {
			loadByCategory();
		}

	}


	/**
	 * Cancels the previous category request so only the newest page answer arrives, then sends one
	 * built from the current anchor.
	 */
	private void loadByCategory() {
		if (null == mQueryTopicsByCategoryRequest) {

		} else {
			mQueryTopicsByCategoryRequest.cancel();
		}

		mQueryTopicsByCategoryRequest = requestByCategory();
		mQueryTopicsByCategoryRequest.setId(REST_LOAD_POSTS_BY_CATEGORY);
		mQueryTopicsByCategoryRequest.setRestCallback(this);
		mRequestHandler.call(mQueryTopicsByCategoryRequest.call());
	}

	/**
	 * Same cancel-then-send order as loadByCategory, for the organization query.
	 */
	private void loadOrgByCategory(){

		if (null == mQueryOrgTopicByCategoryRequest) {

		} else {
			mQueryOrgTopicByCategoryRequest.cancel();
		}

		mQueryOrgTopicByCategoryRequest = requestOrg();
		mQueryOrgTopicByCategoryRequest.setId(REST_LOAD_ORG_POSTS);
		mQueryOrgTopicByCategoryRequest.setRestCallback(this);
		mRequestHandler.call(mQueryOrgTopicByCategoryRequest.call());
	}


	/**
	 * Built fresh from actionData and the current page anchor, and also used by generateApiKey
	 * just to read the key. The action category is left unset when zero, while a zero content
	 * category is still sent as 0.
	 */
	private QueryTopicsByCategoryRequest requestByCategory() {

		QueryTopicByCategoryCommand command = new QueryTopicByCategoryCommand();
		if (0 != actionData.getContentCategory()) {
			command.setContentCategory(actionData.getContentCategory());
		}else {
			command.setContentCategory(0L);
		}

		if (0 != actionData.getActionCategory()) {
			command.setActionCategory(actionData.getActionCategory());
		}

		command.setCommunityId(EntityHelper.getCurrentCommunityId());
		command.setPageAnchor(pageAnchor);
		command.setEntityTag(actionData.getEntityTag());
		command.setForumId(actionData.getForumId());
		command.setExcludeCategories(mExcludeCategories);

		QueryTopicsByCategoryRequest request = new QueryTopicsByCategoryRequest(
				context, command);
		return request;
	}


	/**
	 * Unlike the category query it carries the organization id but no community, forum or entity
	 * tag.
	 */
	private QueryOrgTopicByCategoryRequest requestOrg() {

		QueryOrganizationTopicCommand command = new QueryOrganizationTopicCommand();
		command.setOrganizationId(actionData.getOrganizationId());

		if (0 != actionData.getContentCategory()) {
			command.setContentCategory(actionData.getContentCategory());
		}else {
			command.setContentCategory(0L);
		}

		if (0 != actionData.getActionCategory()) {
			command.setActionCategory(actionData.getActionCategory());
		}

		command.setPageAnchor(pageAnchor);
		command.setExcludeCategories(mExcludeCategories);

		QueryOrgTopicByCategoryRequest request = new QueryOrgTopicByCategoryRequest(
				context, command);
		return request;
	}


	/**
	 * Builds a throwaway request with the same branching as loadPosts to read its api key;
	 * actionData must not be null, which onCreateLoader checks before calling.
	 */
	private String generateApiKey() {
		String apiKey;
		if (null == actionData.getOrganizationId()){
			apiKey = requestByCategory().getApiKey();
		} else if (0L != actionData.getOrganizationId()) {
			apiKey = requestOrg().getApiKey();
		} else {
			apiKey = requestByCategory().getApiKey();
		}

		return apiKey;
	}



	/**
	 * Opens the detail of the tapped post; the list's items are Post objects from the adapter.
	 */
	private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {

		@Override
		public void onMildItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			Post post = (Post) listView.getItemAtPosition(position);
			ForumHelper.gotoDetail(context, post.getPostDTO());
		}
	};


	/**
	 * Replaces any earlier filter view with a new one filling the row width, then hides it until
	 * data arrives.
	 */
	private synchronized void initFilters() {
		filterLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		filterView = new FilterView(context, this);
		filterView.setAvatarVisible(false);
		filterLayout.addView(filterView.getView(), params);
		setFilterData(null);
	}


	/**
	 * Null or empty data hides the filter row and marks the block EMPTY. Otherwise each JSON
	 * string gives its display name, a random id and the string itself as the entry's data, which
	 * onFilterChanged parses back. Example: three strings give three entries and status
	 * LOAD_FINISHED.
	 */
	private synchronized void setFilterData(List<String> data) {
		do {
			if (null == data) {
				break;
			}
			if (0 == data.size()) {
				break;
			}

			Random random = new Random();
			List<FilterView.FilterItem> items = new ArrayList<>();
			// This local shadows the field, so parsing here leaves the selection unchanged.
			PostByCategoryActionData actionData;
			for (String jsonString : data) {
				actionData = GsonHelper.fromJson(jsonString, PostByCategoryActionData.class);
				items.add(new FilterView.FilterItem(actionData.getDisplayName(), random.nextLong(), "", jsonString));
			}

			filterView.reset(items);

			filterLayout.setVisibility(View.VISIBLE);
			updateStatus(Status.LOAD_FINISHED);
			return;
		} while (false);

		filterLayout.setVisibility(View.GONE);
		updateStatus(Status.EMPTY);
	}

	@Override
	public void onFilterChanged(FilterView.FilterItem item) {
		actionData = GsonHelper.fromJson(String.valueOf(item.data), PostByCategoryActionData.class);
		loadFirstPageAndScrollToTop();
	}

	@Override
	public void onDestroy() {

		// Stops cache callbacks and removes the scroll listener so neither reaches this view after
		// it is gone; nulling the listener lets a second call skip removal.
		if (null == observer) {
		} else {
			observer.unregister();
		}

		if (null == tvLoadingMore) {
		} else if (null == onScrollChangedListener) {
		} else {
			tvLoadingMore.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
			onScrollChangedListener = null;
		}

		view = null;
		super.onDestroy();
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

		// Returns false only when the request or the response is null; every other case, stale
		// answers included, returns true.
		do {

			if (null == request) {
				break;
			}

			if (null == response) {
				break;
			}

			switch (request.getId()) {
				case REST_LOAD_ITEMS:
					// A command whose string form differs from restTag belongs to an older items
					// request, so it is dropped without touching state.
					do {
						if (null == request.getCommand()) {
							break;
						}

						if (null == restTag) {
							break;
						}

						if (!request.getCommand().toString().equals(restTag)) {
							return true;
						}

					} while (false);
					GetLaunchPadItemsCommandResponse commandResponse = ((GetLaunchPadItemsRestResponse) response).getResponse();
					if (null == commandResponse) {
						updateStatus(Status.EMPTY);
					} else {
						List<LaunchPadItemDTO> launchPadItems = commandResponse.getLaunchPadItems();
						items.clear();
						do {
							if (null == launchPadItems) {
								break;
							}
							if (launchPadItems.size() <= 0) {
								break;
							}
							// The "all" entry copies the first item's action data with both
							// categories zeroed and a localized name, and becomes the selection.
							// Example: items A and B yield three filter strings: all, A, B.
							actionData = GsonHelper.fromJson(launchPadItems.get(0).getActionData(), PostByCategoryActionData.class);
							actionData.setActionCategory(0L);
							actionData.setContentCategory(0L);
							actionData.setDisplayName(mContext.getString(R.string.all));
							items.add(GsonHelper.toJson(actionData));
							for (LaunchPadItemDTO launchPadItemDTO : launchPadItems) {
								items.add(launchPadItemDTO.getActionData());
							}
						} while (false);

						// With a selection the loader is created when missing or abandoned and
						// restarted otherwise, so its where clause uses the new actionData.
						LoaderManager loaderManager = context.getSupportLoaderManager();
						Loader loader = loaderManager.getLoader(LOADER_ID_POSTS);
						if (null == actionData) {
							// A block that never had items has no where clause to build a loader from.
						} else if (null == loader) {
							loaderManager.initLoader(LOADER_ID_POSTS, null, this);
						} else if (loader.isAbandoned()) {
							loaderManager.initLoader(LOADER_ID_POSTS, null, this);
						} else {
							loaderManager.restartLoader(LOADER_ID_POSTS, null, this);
						}
						// Page one of the selection is requested, then the filter row is filled;
						// an empty item list reaches setFilterData and marks the block EMPTY.
						loadFirstPageAndScrollToTop();
						setFilterData(items);
					}
					break;

				case REST_LOAD_POSTS_BY_CATEGORY:
					// The request carries the paging result; an answer with no next page sets
					// TheEnd and hides the footer, which stops the scroll listener.
					hasNext = ((QueryTopicsByCategoryRequest) request).isHasNext();
					pageAnchor = ((QueryTopicsByCategoryRequest) request).getNextAnchor();

					if (hasNext) {
						loadingStatus = LoadingFooter.State.Idle;
						tvLoadingMore.setVisibility(View.VISIBLE);
						tvLoadingMore.setText(R.string.dialog_more);
					} else {
						loadingStatus = LoadingFooter.State.TheEnd;
						tvLoadingMore.setVisibility(View.GONE);
					}

					// An empty first page clears the shown cursor.
					if (((QueryTopicsByCategoryRequest) request).isEmpty() && null == ((QueryTopicByCategoryCommand) request.getCommand()).getPageAnchor()) {
						adapter.swapCursor(null);
					}
					// Only first-page answers, whose command was sent without an anchor, send
					// message 1 to the owner's handler; later pages send nothing.
					if (null != ((QueryTopicByCategoryCommand) request.getCommand()).getPageAnchor()) {

					} else {
						if (null == mHandler) {
							break;
						}

						mHandler.sendEmptyMessage(1);
					}

					break;

				case REST_LOAD_ORG_POSTS:
					// Same handling as the category case, for organization queries.
					hasNext = ((QueryOrgTopicByCategoryRequest) request).isHasNext();
					pageAnchor = ((QueryOrgTopicByCategoryRequest) request).getNextAnchor();

					if (hasNext) {
						loadingStatus = LoadingFooter.State.Idle;
						tvLoadingMore.setVisibility(View.VISIBLE);
						tvLoadingMore.setText(R.string.dialog_more);
					} else {
						loadingStatus = LoadingFooter.State.TheEnd;
						tvLoadingMore.setVisibility(View.GONE);
					}

					if (((QueryOrgTopicByCategoryRequest) request).isEmpty() && null == ((QueryOrganizationTopicCommand) request.getCommand()).getPageAnchor()) {
						adapter.swapCursor(null);
					}
					if (null != ((QueryOrganizationTopicCommand) request.getCommand()).getPageAnchor()) {

					} else {
						if (null == mHandler) {
							break;
						}

						mHandler.sendEmptyMessage(1);
					}

					break;
			}
			return true;
		} while (false);
		return false;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		// Items failures mark LOAD_FAILED only while no rows are shown; post failures set Error,
		// which keeps loadPosts from sending until a state change or a first-page reload resets
		// it. Returns false in every case.
		switch (request.getId()){
			case REST_LOAD_ITEMS:
				if (null == adapter) {
					updateStatus(Status.LOAD_FAILED);
				} else {
					if (adapter.getCount() == 0) {
						updateStatus(Status.LOAD_FAILED);
					}
				}
				break;

			case REST_LOAD_POSTS_BY_CATEGORY:
			case REST_LOAD_ORG_POSTS:
				loadingStatus = LoadingFooter.State.Error;
				setFooterViewStatus(false);
				break;
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

		// Items requests react only to QUIT, failing when no rows are shown; post requests fall
		// through to the footer switch below.
		do {
			if (request.getId() == REST_LOAD_POSTS_BY_CATEGORY) {
				break;
			}

			if (request.getId() == REST_LOAD_ORG_POSTS) {
				break;
			}

			if (request.getId() == REST_LOAD_ITEMS) {
				switch (state) {
					case QUIT:
						if (null == adapter) {
							updateStatus(Status.LOAD_FAILED);
						} else {
							if (adapter.getCount() == 0) {
								updateStatus(Status.LOAD_FAILED);
							}
						}
						break;
				}
				return;
			}
			return;
		} while (false);

		// RUNNING swaps the more text for the indicator and blocks new loads; QUIT and DONE reopen
		// the Idle gate and show the text again.
		switch (state) {
			case RUNNING:
				loadingStatus = LoadingFooter.State.Loading;
				setFooterViewStatus(true);
				break;
			case QUIT:
				loadingStatus = LoadingFooter.State.Idle;
				setFooterViewStatus(false);
				break;
			case DONE:
				loadingStatus = LoadingFooter.State.Idle;
				setFooterViewStatus(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows either the more text or the indicator, never both.
	 */
	private void setFooterViewStatus(boolean isLoading){

		if(isLoading) {
			tvLoadingMore.setVisibility(View.GONE);
			loadingIndicatorView.setVisibility(View.VISIBLE);
		} else {
			tvLoadingMore.setVisibility(View.VISIBLE);
			loadingIndicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 记录屏幕位置，防止多次重复触发加载
	 */
	int[] footerLocation = new int[2];

	/**
	 * Footer Y at the previous scroll callback; reset to 0 when two callbacks see the same Y.
	 */
	int footerPreviousYPosition = 0;

	/**
	 * Set when the footer's Y stopped changing between callbacks, which the touch listener reads
	 * as being at the bottom.
	 */
	boolean scrollToBottom = false;
	/**
	 * view滚动状态监听
	 */
	private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			// Nothing happens while the footer is missing, hidden, loading or at the end.
			if (null == tvLoadingMore) {
				return;
			}

			if (tvLoadingMore.getVisibility() != View.VISIBLE) {
				return;
			}
			if (loadingStatus == LoadingFooter.State.Loading) {
				// if view is download loading, return
				return;
			}
			if (loadingStatus == LoadingFooter.State.TheEnd) {
				// if view is the end, return
				return;
			}
			tvLoadingMore.getLocationOnScreen(footerLocation);

			// No rows means nothing to page after; paging then stops until
			// loadFirstPageAndScrollToTop resets it.
			if (null == adapter || 0 == adapter.getCount()) {
				hasNext = false;
				setFooterViewStatus(false);
				loadingStatus = LoadingFooter.State.TheEnd;
				tvLoadingMore.setVisibility(View.GONE);
			}

			// Example: Y 900 then 900 sets scrollToBottom; Y 900 then 700 with screenHeight 1920
			// and hasNext loads the next page and stores 700. A Y at or below 0 or at or beyond
			// screenHeight does not load.
			if (footerLocation[1] == footerPreviousYPosition) {
				footerPreviousYPosition = 0;
				scrollToBottom = true;
			} else {
				scrollToBottom = false;
				if (footerLocation[1] <= 0) {
				} else if (footerLocation[1] >= screenHeight) {
				} else if (!hasNext) {
				}else {
					loadPosts();
				}
				footerPreviousYPosition = footerLocation[1];
			}

		}
	};

	/**
	 * screenHeight is read once in the constructor from the default display.
	 */
	private WindowManager windowManager;
	private int screenHeight;
	FragmentActivity context;
	private IndicatorView loadingIndicatorView;
}
