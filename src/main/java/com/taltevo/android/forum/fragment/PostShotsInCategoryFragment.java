/*
 * Shows one category's forum posts as a paged list with pull-to-refresh. The list rows come from
 * the post cache through a CursorLoader, selected by the api key of the current query. A
 * ChangeNotifier restarts that loader whenever the post cache URI is reported dirty. Paging uses
 * REST requests: each reply updates pageAnchor and hasNext, and scrolling to the end asks for the
 * next page. The LoadingFooter state works as the shared gate: loadData only sends a request when
 * the footer is Idle, so Loading, Error and TheEnd block further requests until
 * loadFirstPageAndScrollToTop resets it. Arguments must be parsed before any request is built,
 * because the query is made from those fields.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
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
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostEntityTag;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.visibility.VisibleRegionType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按分类获取话题列表
 */
public class PostShotsInCategoryFragment extends BaseFragment implements ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>, RestCallback, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Forum the query targets; the constructor default is replaced by the argument in
     * parseArgument.
     */
    private long forumId;
    private String entityTag;
    /**
     * Anchor of the next page to fetch; null means the next request is for the first page, which
     * onRestComplete relies on.
     */
    private Long pageAnchor;
    /**
     * Whether the server reports more pages; it decides between the Idle and TheEnd footer states.
     */
    private boolean hasNext;
    public static final String KEY_ENTITY_TAG = "key_entity_tag";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_REGION_TYPE = "key_region_type";
    public static final String KEY_REGION_ID = "key_region_id";
    public static final String KEY_CONTENT_CATEGORY = "key_content_category";
    public static final String KEY_ACTION_CATEGORY = "key_action_category";
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_EMPTY_HINT = "key_empty_hint";
    private static final String TAG = PostShotsInCategoryFragment.class.getName();
    private ChangeNotifier observer;
    private PostAdapter adapter;
    private LoadingFooter loadingFooter;
    private PlayVoice playVoice;
    private PostHandler handler;
    private byte regionType;
    private long regionId;
    private String displayName;
    private String emptyHint;
    ListView listView;
    private Long contentCategory;
    private Long actionCategory;
    private boolean isUserOperation;
    /**
     * One-shot listener stored by the handler's requestForResult and consumed in onActivityResult.
     */
    RequestHandler.OnRequestForResultListener requestForResultListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View emptyView;

    /**
     * These defaults only hold until parseArgument runs in onCreateView, which overwrites
     * entityTag and forumId from the arguments.
     */
    public PostShotsInCategoryFragment() {
        entityTag = PostEntityTag.USER.getCode();
        forumId = ForumHelper.getDefaultForumId();
        pageAnchor = null;
        hasNext = true;
    }

    /**
     * Starts FragmentLaunch hosting this fragment, with every setting passed as an extra that
     * parseArgument reads back through the KEY_ constants.
     */
    public static void actionActivity(Context context, String entityTag, long forumId, byte regionType, long regionId, Long contentCategory, Long actionCategory, String displayName, String emptyHint) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, PostShotsInCategoryFragment.class.getName());
        intent.putExtra(KEY_ENTITY_TAG, entityTag);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_REGION_TYPE, regionType);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategory);
        intent.putExtra(KEY_ACTION_CATEGORY, actionCategory);
        intent.putExtra(KEY_CATEGORY_NAME, displayName);
        intent.putExtra(KEY_EMPTY_HINT, emptyHint);
        context.startActivity(intent);
    }

    /**
     * Same launch as the other overload, but with displayName first in the argument list; it also
     * writes the name under a plain "displayName" key, while parseArgument reads the title only
     * from KEY_CATEGORY_NAME.
     */
    public static void actionActivity(Context context, String displayName, String entityTag, long forumId, byte regionType, long regionId, Long contentCategory, Long actionCategory, String emptyHint) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, PostShotsInCategoryFragment.class.getName());
        intent.putExtra("displayName", displayName);
        intent.putExtra(KEY_ENTITY_TAG, entityTag);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_REGION_TYPE, regionType);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategory);
        intent.putExtra(KEY_ACTION_CATEGORY, actionCategory);
        intent.putExtra(KEY_CATEGORY_NAME, displayName);
        intent.putExtra(KEY_EMPTY_HINT, emptyHint);
        context.startActivity(intent);
    }

    /**
     * Builds a standalone one-item query for the default forum and the current community, with a
     * fixed content category; nothing else in this class uses it.
     */
    public static QueryTopicByCategoryCommand bulletinCmd() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        cmd.setPageSize(1);
        cmd.setEntityTag(PostEntityTag.USER.getCode());
        cmd.setForumId(ForumHelper.getDefaultForumId());
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setContentCategory(1003L);
        return cmd;
    }

    public static PostShotsInCategoryFragment newInstance(Bundle args) {
        PostShotsInCategoryFragment fragment = new PostShotsInCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread, so the list and footer can be touched directly; a new post reloads
     * from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are parsed here, before onViewCreated builds the handler and the first
        // request, so the query fields are already set.
        parseArgument();
        View view = inflater.inflate(R.layout.fragment_in_category, container, false);
        listView = (ListView) view.findViewById(R.id.list_shots);
        emptyView = view.findViewById(R.id.layout_empty);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        // Falls back to the generic string resource when no hint was passed or it is empty.
        if (!Utils.isNullString(emptyHint)) {
            ((TextView) view.findViewById(R.id.tv_hint)).setText(emptyHint);
        } else {
            ((TextView) view.findViewById(R.id.tv_hint)).setText(R.string.post_empty_hint);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before the adapter, which takes it as a constructor argument.
        prepare();
        adapter = new PostAdapter(getActivity(), handler, listView);
        adapter.noTargetDisplay(true);
        adapter.registerDataSetObserver(dataSetObserver);
        loadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnMildItemClickListener);
        listView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The loader reads cached rows for the current query's api key; the network load below
        // fetches pages for that same query.
        getLoaderManager().initLoader(0, null, this);
        observer = new ChangeNotifier(getActivity(), new Uri[] {CacheProvider.CacheUri.CONTENT_POST}, this).register();
        EventBus.getDefault().register(this);
        // Comes last, since it uses listView and loadingFooter, which are set up above.
        loadFirstPageAndScrollToTop();
    }

    private void parseArgument() {
        entityTag = getArguments().getString(KEY_ENTITY_TAG);
        // Absent keys fall back to defaults; the category Longs become 0 when missing or null, and
        // getRequest treats 0 as unset.
        forumId = getArguments().getLong(KEY_FORUM_ID, ForumHelper.getDefaultForumId());
        regionType = getArguments().getByte(KEY_REGION_TYPE, VisibleRegionType.COMMUNITY.getCode());
        regionId = getArguments().getLong(KEY_REGION_ID);
        contentCategory = getArguments().getLong(KEY_CONTENT_CATEGORY);
        actionCategory = getArguments().getLong(KEY_ACTION_CATEGORY);
        displayName = getArguments().getString(KEY_CATEGORY_NAME);
        emptyHint = getArguments().getString(KEY_EMPTY_HINT);
        // A title already held by the base fragment wins over the category name from the
        // arguments.
        if (!Utils.isNullString(mActionBarTitle)) {
            setTitle(mActionBarTitle);
        } else {
            setTitle(displayName);
        }
    }

    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();

        // Routes the adapter's requests and progress calls through this fragment; completion and
        // error hooks do nothing, and onError returns false.
        handler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                PostShotsInCategoryFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                PostShotsInCategoryFragment.this.showProgress();
            }

            @Override
            public void progressHide() {
                PostShotsInCategoryFragment.this.hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // The listener is kept so that onActivityResult can hand it the result of the
                // activity started here.
                requestForResultListener = listener;
                PostShotsInCategoryFragment.this.startActivityForResult(intent, requestCode);
            }
        };
    }

    private void loadFirstPageAndScrollToTop() {
        // The footer is forced to Idle before loadData, which would return at once after TheEnd or
        // Error; clearing the anchor marks the coming reply as the first page.
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);
        pageAnchor = null;
        hasNext = true;
        loadData();
    }

    private void loadData() {
        // This gate stops duplicate requests while one is running and stops paging after the end
        // or an error.
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        QueryTopicsByCategoryRequest request = getRequest();
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position goes through listView, so the header and footer offsets are taken into
            // account.
            Post item = (Post) listView.getItemAtPosition(position);
            // The loading footer has no data item.
            if (item == null) {
                return;
            }
            ForumHelper.gotoDetail(getActivity(), item.getPostDTO());
        }
    };

    private QueryTopicsByCategoryRequest getRequest() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        // 0 comes from parseArgument when no category was given, and it leaves the filter off the
        // command.
        if(0L == contentCategory) {
            //contentCategory is not required, not set if it is 0
        } else {
            cmd.setContentCategory(contentCategory);
        }
        if(0L == actionCategory) {
            //actionCategory is not required, not set if it is 0
        } else {
            cmd.setActionCategory(actionCategory);
        }
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // A null anchor asks for the first page; each reply of up to 8 items then supplies the
        // next anchor.
        cmd.setPageAnchor(pageAnchor);
        cmd.setEntityTag(entityTag);
        cmd.setForumId(forumId);
        cmd.setPageSize(8);

        return new QueryTopicsByCategoryRequest(getActivity(), cmd);
    }

    /**
     * Builds a throwaway request from the current fields only to read its api key, which
     * onCreateLoader uses as the cache selection.
     */
    private String generateApiKey() {
        return getRequest().getApiKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestForResultListener != null) {
            // The field is cleared before the call, so the listener fires once and may store a new
            // listener from inside its own callback.
            RequestHandler.OnRequestForResultListener listener = requestForResultListener;
            requestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        // Voice playback is stopped whenever the fragment leaves the foreground.
        if (null == playVoice) {

        } else {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (null == playVoice) {

        } else {
            // Releases what onViewCreated registered: the player, the cache observer, the adapter
            // observer and the EventBus subscription.
            playVoice.quit();
            playVoice = null;
        }
        if (null == observer) {

        } else {
            observer.unregister();
            observer = null;
        }

        if(null == adapter) {

        } else {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // The loader manager needs an attached fragment, so callbacks after detaching are ignored.
        if (!isAdded()) {
            return;
        }
        // This compares by reference against the constant URI the observer was registered with.
        if (uri != CacheProvider.CacheUri.CONTENT_POST) {
            return;
        }
        // Restarting calls onCreateLoader again, so the cache is queried anew with the current api
        // key.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection is built as the literal string api_key = '<key>', with no selection
        // arguments.
        StringBuilder where = new StringBuilder();
        String apiKey = generateApiKey();
        where.append("api_key = '");
        where.append(apiKey);
        where.append("'");
        ELog.d(TAG, "onCreateLoader, where = " + where);
        String selection = where.toString();
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A cursor that arrives before the adapter exists is not stored.
        if(null == adapter) {

        } else {
            adapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        mSwipeRefreshLayout.setRefreshing(false);
        // This must be read before pageAnchor is overwritten below. For example, the first reply
        // finds null and gives true; it then stores the next anchor, so a later reply gives false.
        boolean isFirstPage = pageAnchor == null;
        hasNext = ((QueryTopicsByCategoryRequest)request).isHasNext();
        pageAnchor = ((QueryTopicsByCategoryRequest)request).getNextAnchor();

        // Nothing came back for the first page, so the list is cleared and the empty view is shown.
        if (!((QueryTopicsByCategoryRequest)request).isEmpty()) {

        } else if (isFirstPage) {
            // nothing returned: clear the list and show the empty view
            adapter.swapCursor(null);
            // Shows the empty view when the adapter now holds no rows, unless the footer is still
            // Loading.
            emptyCheck();
        }

        // This footer state decides whether onScroll and loadData may fetch another page.
        if (hasNext) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Error blocks loadData until a refresh or a new-post event resets the footer to Idle.
        loadingFooter.setState(LoadingFooter.State.Error);
        mSwipeRefreshLayout.setRefreshing(false);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                // Loading blocks onScroll, loadData and emptyCheck while the request runs.
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                // Both QUIT and DONE put the footer back to Idle and stop the refresh spinner.
                loadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch(scrollState)
        {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
                // Only touch scrolling sets the flag, and only IDLE clears it, so a fling that
                // follows a touch still counts as user scrolling.
                isUserOperation = true;
                break;
            case OnScrollListener.SCROLL_STATE_IDLE :
                isUserOperation = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        if(!isUserOperation) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Continues only when the last item is visible. For example, first 5 + visible 4 = 9
        // reaches a total of 9 and goes on, but with a total of 10 it returns.
        if (firstVisiableItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // When the total equals the header and footer count, the list shows only the footer and no
        // posts.
        if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            return;
        }

        if (adapter.getCount() <= 0) {
            return;
        }

        // By this point the user is at the end of a non-empty list and the footer is neither
        // Loading nor TheEnd, but loadData still checks for Idle.
        loadData();
    }

    final void emptyCheck() {

        // After the host is finishing, the views are no longer updated.
        if(isFinishing()) {
            return;
        }

        // While a load runs, the empty view is not shown, so an empty list during loading does not
        // flash it.
        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        // With no rows, the refresh layout is hidden and the empty view shown; any row reverses
        // this.
        if(adapter.getCount() == 0) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter calls onChanged on each data change, so the empty view follows every cursor
     * swap.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // do nothing here
        }
    };
}
