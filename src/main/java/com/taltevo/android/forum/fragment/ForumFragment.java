/*
 * Shows one forum's posts as a paged list. Pages are fetched from the server with
 * ListTopicsRequest and a page anchor. The rows shown come from a CursorLoader over the post
 * cache, filtered by that request's api key, and the loader is restarted whenever the
 * ChangeNotifier reports the post cache URI dirty. The LoadingFooter state also serves as a
 * request lock: loadData only proceeds while it is Idle, and the REST callbacks move it between
 * Loading, Idle, TheEnd and Error. First display, pull-to-refresh and a NewPostEvent all reset the
 * anchor and reload from the first page, while a user scroll to the bottom fetches the next page.
 */
package com.taltevo.android.forum.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.optionmenu.OptionMenuView;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PostNewActionData;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.PostEntityTag;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.visibility.VisibilityScope;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.taltevo.utils.Action2Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumFragment extends BaseFragment implements ChangeNotifier.ContentListener
        , LoaderManager.LoaderCallbacks<Cursor>, RestCallback, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the forum id and parseArguments reads it back.
     */
    private static final String KEY_FORUM_ID = "key_forum_id";

    /**
     * Id set on every topic request so that the REST callbacks can tell a post-page load apart
     * from other requests.
     */
    private static final int REST_LOAD_POSTS  = 1;

    private static final int OPTION_MENU_TOPIC = 1;
    private static final int OPTION_MENU_ACTIVITY = 2;
    private static final int OPTION_MENU_VOTE = 3;

    /**
     * List of posts with the LoadingFooter added as its single footer view.
     */
    ListView listView;

    private long forumId;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PostAdapter adapter;
    private PostHandler handler;
    private ChangeNotifier observer;

    private View rightAnchorView;
    private PopupWindow optionPopup;
    private PlayVoice playVoice;
    private View emptyView;
    private OptionMenuView optionMenuView;

    /**
     * Anchor sent with the next page request; null means the first page, and after each response
     * it holds the anchor the server returned for the following page.
     */
    private Long pageAnchor = null;
    /**
     * Copied from each page response; when it is false the footer is set to TheEnd and scrolling
     * stops loading more.
     */
    private boolean hasNext = true;
    private LoadingFooter loadingFooter;
    /**
     * Set true when a touch scroll starts and false when scrolling goes idle, while a fling keeps
     * the previous value, so only scrolls the user started can trigger paging in onScroll.
     */
    private boolean isUserOperation;

    /**
     * Listener saved by the handler's requestForResult and used exactly once by onActivityResult.
     */
    RequestHandler.OnRequestForResultListener requestForResultListener;

    /**
     * Factory that stores the forum id in the arguments, where parseArguments reads it later.
     */
    public static ForumFragment newInstance(long forumId) {
        ForumFragment fragment = new ForumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_FORUM_ID, forumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delivered on the main thread, so the list can be scrolled and reloaded directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_forum, container, false);
        rightAnchorView = view.findViewById(R.id.helper_right);
        listView = (ListView) view.findViewById(R.id.list_shots);
        emptyView = view.findViewById(R.id.layout_empty);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(R.string.post_empty_hint);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are parsed before initData, because the first loadData call needs forumId.
        parseArguments();
        initData();
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        // Defaults to 0 when the key is absent.
        forumId = bundle.getLong(KEY_FORUM_ID, 0);
    }

    private void initData() {
        // The handler must exist before the adapter is built, because it is passed to the
        // PostAdapter constructor.
        prepare();
        adapter = new PostAdapter(getActivity(), handler, listView);

        loadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(loadingFooter.getView());
        // Every change to the adapter's data runs emptyCheck, which switches between the list and
        // the empty view.
        adapter.registerDataSetObserver(dataSetObserver);
        adapter.noTargetDisplay(true);
        adapter.noDelete(false);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnMildItemClickListener);
        listView.setOnScrollListener(this);

        // Loader 0 supplies the cached post rows; onContentDirty restarts it when the cache
        // changes.
        getLoaderManager().initLoader(0, null, this);

        observer = new ChangeNotifier(getActivity(), new Uri[] { CacheProvider.CacheUri.CONTENT_POST }, this).register();
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        loadFirstPageAndScrollToTop();
    }

    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();
        // Bridges post actions from the adapter to this fragment: requests go through
        // executeRequest, progress shows only when the host is a BaseFragmentActivity, and
        // activity results come back through requestForResultListener.
        handler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                if(!(getActivity() instanceof BaseFragmentActivity)){
                    return;
                }
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
                baseFragmentActivity.showProgress();
            }

            @Override
            public void progressHide() {
                if(!(getActivity() instanceof BaseFragmentActivity)){
                    return;
                }
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
                baseFragmentActivity.hideProgress();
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
                requestForResultListener = listener;
                startActivityForResult(intent, requestCode);
            }
        };
    }

    /**
     * Forcing the footer to Idle first lets loadData's guard pass even after TheEnd or Error, so a
     * refresh always restarts from the first page.
     */
    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);

        pageAnchor = null;
        hasNext = true;

        loadData();
    }

    /**
     * Returns without sending anything unless the footer is Idle, which keeps at most one page
     * request in flight from here.
     */
    private void loadData() {
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        ListTopicCommand command = new ListTopicCommand();
        // Null on a first-page load; otherwise it is the anchor saved by the previous response.
        command.setPageAnchor(pageAnchor);
        command.setForumId(forumId);
        command.setVisibilityScope(VisibilityScope.ALL.getCode());
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        ListTopicsRequest request = new ListTopicsRequest(getActivity(), command);
        request.setId(REST_LOAD_POSTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Builds a request from the same fields as loadData, including the current pageAnchor, only to
     * read its api key for the cache filter.
     */
    private String generateApiKey() {
        ListTopicCommand command = new ListTopicCommand();
        command.setPageAnchor(pageAnchor);
        command.setForumId(forumId);
        command.setVisibilityScope(VisibilityScope.ALL.getCode());
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        ListTopicsRequest request = new ListTopicsRequest(getActivity(), command);
        return request.getApiKey();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the cached rows whose api_key column equals that key, newest first by
        // create_time.
        String filter = "api_key = '" + generateApiKey() + "'";
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, filter, null, "create_time DESC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter == null) {
            return;
        }
        adapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter == null) {
            return;
        }
        adapter.changeCursor(null);
    }

    /**
     * The Uri is compared by reference, so only the CONTENT_POST instance itself passes this
     * check.
     */
    @Override
    public void onContentDirty(Uri uri) {
        if (uri != CacheProvider.CacheUri.CONTENT_POST) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // Re-running the loader makes onLoadFinished hand a fresh cursor to the adapter.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    /**
     * Stores the paging state from the response. For example, hasNext false sets the footer to
     * TheEnd, and onScroll then stops calling loadData.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_LOAD_POSTS:
                hasNext = ((ListTopicsRequest) request).isHasNext();
                pageAnchor = ((ListTopicsRequest) request).getNextAnchor();
                mSwipeRefreshLayout.setRefreshing(false);
                if (!hasNext) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                // An empty first page clears the cursor here, since the cached query may still hold
                // older rows; the footer has just left Loading, so emptyCheck runs.
                if (((ListTopicsRequest) request).isEmpty() && null == ((ListTopicCommand) request.getCommand()).getPageAnchor()) {
                    adapter.swapCursor(null);
                    emptyCheck();
                }
                break;
        }
        return true;
    }

    /**
     * The Error state blocks loadData, which needs Idle, until something sets the footer back to
     * Idle; the refresh spinner is stopped as well.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        loadingFooter.setState(LoadingFooter.State.Error);
        mSwipeRefreshLayout.setRefreshing(false);
        return true;
    }

    /**
     * Only post-page requests drive the footer. RUNNING sets Loading, which blocks both loadData
     * and emptyCheck; DONE and QUIT return it to Idle.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() != REST_LOAD_POSTS)
            return;

        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation)
            return;

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        //最后一个item完全显示出来
        if (firstVisibleItem + visibleItemCount < totalItemCount)
            return;

        //当里面无控件时
        if (totalItemCount == 0)
            return;

        //只有脚布局，不处理
        if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount())
            return;

        //适配器中无数据时不加载更多
        if(adapter.getCount() <= 0){
            return;
        }

        // The Idle guard in loadData still blocks the call when the footer is in the Error state.
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions count the footer too, so position can point past the posts.
            Post post = (Post) listView.getItemAtPosition(position);
            // The loading footer has no data item.
            if (post == null) {
                return;
            }
            ForumHelper.gotoDetail(getActivity(), post.getPostDTO());
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The add menu is inflated only when the user passes both the AUTH and FORUM access
        // checks.
        if(!AccessController.verify(getActivity(), Access.AUTH, Access.FORUM)){
            return;
        }

        inflater.inflate(R.menu.menu_new_with_icon, menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem ite) {
        switch (ite.getItemId()) {
            case R.id.menu_new:
                PostNewActionData postNewActionData = new PostNewActionData();
                postNewActionData.setForumId(forumId);
                postNewActionData.setCreatorEntityTag(PostEntityTag.USER.getCode());
                postNewActionData.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
                postNewActionData.setVisibleRegionId(EntityHelper.getCurrentCommunityId());
                postNewActionData.setContentCategory(1L);
                postNewActionData.setEmbedAppId(0L);
                postNewActionData.setDisplayName(getString(R.string.topic_general));

                Router.open(getActivity(), Action2Router.action(ActionType.POST_NEW.getCode(), GsonHelper.toJson(postNewActionData), postNewActionData.getDisplayName()));
                break;
            default:
                return super.onOptionsItemMildSelected(ite);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestForResultListener != null){
            RequestHandler.OnRequestForResultListener listener = requestForResultListener;
            requestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        if(null == playVoice){
            super.onPause();
            return;
        }
        playVoice.stopPlay();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(null != playVoice){
            playVoice.quit();
            playVoice = null;
        }

        if(null != observer){
            observer.unregister();
            observer = null;
        }

        if(null != adapter){
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs emptyCheck on every data change so the empty view follows the adapter's contents.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Shows the empty view only when the adapter has no rows and no page is loading. Skipping the
     * check during Loading keeps the empty hint from appearing while the first page is still on
     * its way.
     */
    final void emptyCheck() {
        if (isFinishing()) {
            return;
        }

        if(loadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }

        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
