/*
 * Shows a paged list of forum posts, either the current user's own posted topics or their
 * favourite topics, chosen by an int argument. REST requests fetch each page, while the list
 * itself is fed by a CursorLoader over the post cache, filtered to rows whose api_key matches what
 * a request of the same kind reports. The footer's state gates paging: loadData runs only while it
 * is Idle, and the REST callbacks move it between Loading, Idle, TheEnd and Error. mPageAnchor is
 * the shared paging position: null asks for the first page, and each response replaces it with the
 * next anchor. Setup order matters: arguments are parsed in onCreateView, then prepare builds the
 * handler that initViews hands to the adapter, and only then does the first load start.
 */
package com.taltevo.android.forum.fragment;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.ListPostedTopicsRequest;
import com.taltevo.android.rest.user.ListTopicFavoriteRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListPostedTopicByOwnerIdCommand;
import com.taltevo.rest.user.ListPostedTopicsRestResponse;
import com.taltevo.rest.user.ListTopicFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostShotsFragment extends BaseFragment implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Bundle key written by newInstance and read back by parseArgument.
     */
    public static final String KEY_ACTION_TYPE = "action_type";
    /**发出的所有话题*/
    public static final int ACTION_TYPE_MINE = 2;
    /**收藏的所有话题*/
    public static final int ACTION_TYPE_FAVORITE = 1;

    /**
     * Ids stamped on outgoing requests so onRestComplete knows which request and response types to
     * cast to; they do not equal the ACTION_TYPE values (MINE is action 2 but rest id 1).
     */
    private static final int REST_ID_MINE = 1;
    private static final int REST_ID_FAVORITE = 2;
    /**
     * Overwritten by parseArgument; if the key is absent, getInt yields 0, which matches no case
     * in loadData or onCreateLoader.
     */
    private int actionType = ACTION_TYPE_MINE;

    /**
     * Static, so every instance shares one list; it is filled once by the static block and passed
     * unchanged into both command types.
     */
    private static List<Long> mExcludeCategories;
    /** 锚点 下页获取 */
    private Long mPageAnchor;

    /**
     * Its state is the single gate for paging: loadData, onScroll and emptyCheck all read it.
     */
    private LoadingFooter loadingFooter;

    private PostAdapter adapter;
    ListView listView;
    private View emptyView;
    private ChangeNotifier observer;
    private PostHandler handler;
    private PlayVoice playVoice;
    private TextView mTvEmptyHint;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True only between a touch-scroll start and the next idle state, so scroll callbacks caused
     * by layout or flings after release do not trigger page loads.
     */
    private boolean isUserOperation;

    /**
     * Built lazily on the first long-press and reused afterwards; only its menu list is replaced
     * per call.
     */
    private MenuDialog mMenuDialog;
    private static final int OPTION_CANCEL_FAVORITE = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_shots, container, false);
        // Runs here so actionType is known before onViewCreated sets the empty hint and creates
        // the loader.
        parseArgument();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede initViews, because the adapter is constructed with the handler created
        // here.
        prepare();
        initViews();
        initListeners();

        // Fetches the first page as soon as the views exist.
        loadFirstPageAndScrollToTop();
    }

    static {
        mExcludeCategories = new ArrayList<>();
        mExcludeCategories.add(1010L);
    }

    /**
     * Stores the action type in the arguments, where it is read back in onCreateView.
     */
    public static PostShotsFragment newInstance(int actionType) {
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION_TYPE, actionType);
        PostShotsFragment fragment = new PostShotsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread because reloading touches the list and the footer; registration
     * happens in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event){
        loadFirstPageAndScrollToTop();

    }

    private void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        listView = (ListView) findViewById(R.id.list_shots);
        emptyView = findViewById(R.id.layout_empty);
        mTvEmptyHint = (TextView) findViewById(R.id.tv_hint);

        adapter = new PostAdapter(getActivity(), handler, listView);
        loadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        listView.addFooterView(loadingFooter.getView());

        // Each cursor change on the adapter runs emptyCheck to toggle between the list and the
        // empty view.
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);

        // Loader id 0 is reused by restartLoader in onContentDirty; its query depends on
        // actionType.
        getLoaderManager().initLoader(0, null, this);
        // Watches the post cache Uri; onContentDirty is the callback that re-queries.
        observer = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        switch (actionType) {
            case ACTION_TYPE_FAVORITE:
                mTvEmptyHint.setText(R.string.favorite_empty_hint);
                break;
            case ACTION_TYPE_MINE:
                mTvEmptyHint.setText(R.string.post_of_mine_empty_hint);
                break;
        }

        initListeners();
    }

    private void initListeners(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(mOnMildItemClickListener);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
    }

    private void parseArgument() {
        Bundle argument = getArguments();
        actionType = argument.getInt(KEY_ACTION_TYPE);
    }

    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();
        // Adapts the handler to this fragment: requests go through the fragment's executeRequest,
        // progress goes to its dialog, and activity results are routed back via
        // requestForResultListener.
        handler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                PostShotsFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                PostShotsFragment.this.showProgress();
            }

            @Override
            public void progressHide() {
                PostShotsFragment.this.hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // Held until onActivityResult hands the result over exactly once.
                requestForResultListener = listener;
                PostShotsFragment.this.startActivityForResult(intent, requestCode);
            }
        };
    }

    /**
     * Set by the handler's requestForResult and cleared in onActivityResult.
     */
    RequestHandler.OnRequestForResultListener requestForResultListener;


    /*reload..*/
    public void loadFirstPageAndScrollToTop(){
        // Used for pull-to-refresh, new-post events and the initial load.
        ListViewUtils.smoothScrollListViewToTop(listView);
        // Forces the footer to Idle so that the guard in loadData lets this request through, even
        // after TheEnd or Error; without an anchor the request asks for the first page.
        loadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        loadData();
    }

    /**
     * Loading blocks duplicate requests, TheEnd blocks paging past the last page, and Error blocks
     * retries until loadFirstPageAndScrollToTop resets the footer to Idle.
     */
    private void loadData() {
        if(loadingFooter.getState() != LoadingFooter.State.Idle){
            return;
        }

        switch (actionType) {
            case ACTION_TYPE_MINE: {
                // The command carries the current mPageAnchor, so this call fetches the page after
                // the last one received.
                ListPostedTopicsRequest request = new ListPostedTopicsRequest(getActivity(), getListPostedTopicByOwnerIdCommand());
                request.setRestCallback(this);
                request.setId(REST_ID_MINE);
                executeRequest(request.call());
                break;
            }

            case ACTION_TYPE_FAVORITE: {
                ListTopicFavoriteRequest request = new ListTopicFavoriteRequest(getActivity(), getListUserFavoriteTopicCommand());
                request.setRestCallback(this);
                request.setId(REST_ID_FAVORITE);
                executeRequest(request.call());
                break;
            }
        }
    }

    /**
     * Builds a throwaway request of the same kind only to read its api key, which onCreateLoader
     * uses to pick matching cache rows; any other action type yields a single space.
     */
    private String generateApiKey(int actionType){
        String apiKey;
        switch (actionType) {
            case ACTION_TYPE_MINE: {
                ListPostedTopicsRequest request = new ListPostedTopicsRequest(getActivity(), getListPostedTopicByOwnerIdCommand());
                apiKey = request.getApiKey();
                break;
            }

            case ACTION_TYPE_FAVORITE: {
                ListTopicFavoriteRequest request = new ListTopicFavoriteRequest(getActivity(), getListUserFavoriteTopicCommand());
                apiKey = request.getApiKey();
                break;
            }
            default:
                apiKey = " ";
                break;
        }
        return apiKey;
    }

    private ListUserFavoriteTopicCommand getListUserFavoriteTopicCommand() {
        ListUserFavoriteTopicCommand command = new ListUserFavoriteTopicCommand();
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setExcludeCategories(mExcludeCategories);
        // A null anchor requests the first page.
        command.setPageAnchor(mPageAnchor);
        return command;
    }

    private ListPostedTopicByOwnerIdCommand getListPostedTopicByOwnerIdCommand() {
        ListPostedTopicByOwnerIdCommand command = new ListPostedTopicByOwnerIdCommand();
        // The owner is the locally stored user id, so this lists the current user's own topics.
        command.setOwnerUid(LocalPreferences.getUid(getActivity()));
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setExcludeCategories(mExcludeCategories);
        command.setPageAnchor(mPageAnchor);
        return command;
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 仅在用户拖动列表时加载下一页
        if(!isUserOperation){
            return;
        }

        if(loadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }

        if(loadingFooter.getState() == LoadingFooter.State.TheEnd){
            return;
        }

        // Continues only when the last row, normally the footer, is on screen; for example, with
        // 10 posts plus the footer (total 11), first visible 5 and 6 visible gives 11, so it
        // passes.
        if(firstVisibleItem + visibleItemCount < totalItemCount){
            return;
        }

        if(totalItemCount == 0){
            return;
        }

        // The list holds only header and footer views and no posts yet, so there is nothing to
        // page after.
        if(totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()){
            return;
        }

        if(adapter.getCount() <= 0){
            return;
        }

        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Other states, such as fling, leave the flag unchanged, so a fling started by a drag
        // still counts as user scrolling.
        switch (scrollState){
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;

            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (actionType) {
            case ACTION_TYPE_MINE:
            case ACTION_TYPE_FAVORITE: {
                // The api key is bound as a selection argument rather than concatenated into the
                // query.
                String selection = "api_key = ?";
                String[] selectionArgs = new String[]{generateApiKey(actionType)};
                loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, selectionArgs, null);
                break;
            }
        }
        // Null when actionType matches neither case.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Guards callbacks that arrive before initViews has created the adapter.
        if(adapter == null){
            return;
        }

        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(adapter == null){
            return;
        }

        adapter.changeCursor(null);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Compared by reference, so the restart happens only when the notifier passes this same
        // Uri object.
        if(uri != CacheProvider.CacheUri.CONTENT_POST){
            return;
        }

        if(isFinishing()){
            return;
        }

        // Re-runs the query; the new cursor arrives in onLoadFinished and replaces the adapter's
        // cursor.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Set first as a default; each known case then replaces it with TheEnd or Idle from the
        // new anchor, and an unknown id leaves it at TheEnd.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        mSwipeRefreshLayout.setRefreshing(false);
        switch (request.getId()) {
            case REST_ID_MINE:{
                ListPostedTopicsRequest base = (ListPostedTopicsRequest) request;
                ListPostedTopicsRestResponse resp = (ListPostedTopicsRestResponse) response;
                ListPostResponse lp = resp.getResponse();
                // When the response body is missing, the previous anchor is kept, so the next page
                // request repeats the same anchor.
                if (lp != null) {
                    // 更新是否有下页
                    mPageAnchor = lp.getNextPageAnchor();
                }

                // For example, a response with next anchor 42 leaves the footer Idle so the next
                // scroll to the bottom loads from 42, while a null anchor sets TheEnd and stops
                // further paging.
                if (mPageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                // The empty view is re-checked only when the request reports an empty result;
                // otherwise the data-set observer handles it once the cache changes.
                if(!base.isEmpty()){
                    break;
                }

                emptyCheck();
                break;
            }
            case REST_ID_FAVORITE: {
                ListTopicFavoriteRequest base = (ListTopicFavoriteRequest) request;
                ListTopicFavoriteRestResponse resp = (ListTopicFavoriteRestResponse) response;
                ListPostResponse lp = resp.getResponse();

                if (lp != null) {
                    mPageAnchor = lp.getNextPageAnchor();
                }

                if (mPageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }

                if(!base.isEmpty()){
                    break;
                }

                emptyCheck();
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Error stops paging until a refresh resets the footer to Idle.
        loadingFooter.setState(LoadingFooter.State.Error);
        mSwipeRefreshLayout.setRefreshing(false);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Other states leave the footer and the refresh spinner as they are.
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;

            case QUIT:
            case DONE:
                loadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only favourites offer a long-press menu; returning false for MINE lets the press fall
        // through to normal handling.
        switch (actionType){
            case ACTION_TYPE_MINE:{
                break;
            }
            case ACTION_TYPE_FAVORITE:{
                // Looked up through the ListView, so positions already account for header and
                // footer views; a null result from the footer is ignored in showOperationMenu.
                Post post = (Post) listView.getItemAtPosition(position);
                showOperationMenu(post);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so a listener that starts another request
        // can install a new one without it being wiped.
        if(requestForResultListener != null){
            RequestHandler.OnRequestForResultListener listener = requestForResultListener;
            requestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        if(playVoice != null){
            // Stops any voice clip that is playing when the screen goes out of view.
            playVoice.stopPlay();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(playVoice != null){
            // Releases the player and nulls it so onPause of a later lifecycle does not touch it.
            playVoice.quit();
            playVoice = null;
        }

        if(observer != null){
            observer.unregister();
            observer = null;
        }

        if(adapter != null){
            // The adapter is kept but detached from the observer, so late cursor changes no longer
            // call emptyCheck.
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        // Matches the register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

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
     * Skipped while a request is loading, so an empty interim cursor does not flash the empty view
     * before data arrives.
     */
    final void emptyCheck(){
        if(isFinishing()){
            return;
        }

        if(loadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }

        if(adapter.getCount() == 0){
            listView.setVisibility(View.GONE);
            // Detaches the empty cursor from the adapter while the empty view is shown.
            adapter.swapCursor(null);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**内容点击事件.*/
    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {

        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post post = (Post) listView.getItemAtPosition(position);
            // The loading footer has no data item.
            if (post == null) {
                return;
            }
            ForumHelper.gotoDetail(getActivity(), post.getPostDTO());
        }
    };

    private void showOperationMenu(Post selectedPost) {
        if(selectedPost == null){
            return;
        }

        ArrayList<MenuDialogItem> menuList = new ArrayList<MenuDialogItem>();
        // The selected post rides along as the item's object, so the shared dialog's listener
        // reads it back instead of relying on fields.
        menuList.add(new MenuDialogItem(OPTION_CANCEL_FAVORITE, getString(R.string.menu_cancel_favorite), selectedPost));

        if(mMenuDialog == null){
            mMenuDialog = new MenuDialog(getActivity());
            mMenuDialog.setTitleString(getString(R.string.dialog_more));
            mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                @Override
                public void OnMenuClick(int position, MenuDialogItem menuItem) {
                    final Post post = (Post) menuItem.object;
                    switch (menuItem.id) {
                        case OPTION_CANCEL_FAVORITE:{
                            // Delegates the unfavourite request to the handler, which sends it
                            // through the fragment's executeRequest.
                            handler.cancelFavorite(post);
                            break;
                        }
                        default:
                            // Any menu id other than the single option built above is rejected
                            // with an exception.
                            throw new IllegalArgumentException("不支持： " + menuItem);
                    }
                }
            });
        }
        // Replaces the previous menu on the reused dialog so it refers to the newly selected post.
        mMenuDialog.setMenu(menuList);
        mMenuDialog.show();
    }

}
