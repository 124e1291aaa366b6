/*
 * Shows one launchpad layout group as a grid of items, loads those items from a local cache and
 * from the server, and lets the user open, delete or drag-reorder them. bindView maps the group's
 * style code to a NavSupportType, builds the matching grid and NavAdapter over the shared items
 * list, then starts the cache load and the server load together. The flags mLocalLoadFinish,
 * mRemoteLoadFinish and mStatus decide which of the two results is shown. Long clicks either
 * switch delete mode on or start a drag. A drop rewrites the item order, saves it to the cache and
 * sends a reorder request. A delete runs through a confirmation dialog and an explosion animation,
 * removes the item locally, then asks the server, whose reply updates or reloads the cache.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.R;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.launchpad.navigator.NavAdapter;
import com.taltevo.android.modual.launchpad.navigator.NavSupportType;
import com.taltevo.android.rest.launchpad.DeleteLaunchPadItemBySceneRequest;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.rest.launchpad.ReorderLaunchPadItemBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.launchpad.CssStyleFlagType;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.launchpad.Style;
import com.taltevo.rest.ui.launchpad.DeleteLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;
import com.taltevo.rest.ui.launchpad.ReorderLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.user.LaunchPadItemSort;
import com.taltevo.rest.widget.NavigatorInstanceConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The class is its own drag-and-drop listener, long-click listener and REST callback, so grid
 * gestures and network replies all read and change the same fields below.
 */
public class Navigator extends LaunchPadBaseView implements DragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, RestCallback {

    private static final String TAG = Navigator.class.getName();

    /**
     * Holds the last DTO list passed to updateListViewData, kept by reference. The delete callback
     * removes entries from it and writes it back to the cache.
     */
    List<LaunchPadItemDTO> itemDTOs = new ArrayList<>();
    /**
     * Wrapped items the adapter displays. The adapter gets this list in its constructor, and
     * clicks, drops and deletes index into it.
     */
    private List<LaunchpadItem> items = new LinkedList<>();

    private LinearLayout view;

    private NavSupportType type;
    private NavAdapter adapter;
    private DragAndDropGridView gridView;
    private NavAdapter.OnNavItemDelete onNavItemDelete;

    /**
     * Holds the toString of the most recent items command. A get response whose command string
     * differs from it is dropped as stale.
     */
    private String restTag = "";
    /**
     * Request ids that route each reply in onRestComplete, onRestError and onRestStateChanged.
     */
    private static final int REST_GET_LAUNCHPAD_ITEMS = 1;
    private static final int REST_DELETE_LAUNCHPAD_ITEM = 2;
    private static final int REST_ID_REORDER_LANCHPAD_ITEM_BY_SCENE = 3;
    private GetLaunchPadItemsRequest mRequest;
    private boolean mDeletableSupport = true;
    /**
     * True while the grid shows delete controls. While it is set, a tap on an item leaves delete
     * mode instead of opening the item.
     */
    private boolean mDeletableActive = false;
    /**
     * Result of the last hasDeletableItems scan.
     */
    private boolean mHasDeletableItem = false;

    /**
     * Switched off for the GALLERY style, which makes startDragAndDrop return without doing
     * anything.
     */
    private boolean mDragAndDropEnable = true;

    /**
     * Load bookkeeping shared by the cache task and the server callbacks. LOAD_FAILED recorded
     * here lets a later cache result still be shown.
     */
    LaunchPadBaseView.Status mStatus = LaunchPadBaseView.Status.IDLE;
    boolean mLocalLoadFinish = false;
    boolean mRemoteLoadFinish = false;

    private Vibrator vibrator;
    private ExplosionField explosionField;
    FragmentActivity context;

    public Navigator(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
        this.context = context;
        // The vibrator may be null, so onItemLongClick checks it before use.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //在根布局上附加动画功能
        explosionField = ExplosionField.attach2Window(context);
    }

    @Override
    public View newView() {
        // Inflated without a parent. bindView later adds the grid or the notice text to this
        // layout.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.navigator_view, null);
        return view;
    }

    @Override
    public void bindView() {
        // view is null if newView was never called or onDestroy already ran, and then the section
        // is hidden.
        if (view == null) {
            hide();
            return;
        }

        // An unknown or null style code maps to UNSUPPORT, as does any Style constant not listed
        // below.
        Style style = Style.fromCode(mLayoutGroup.getStyle());
        if (style == null) {
            type = NavSupportType.UNSUPPORT;
        } else {
            switch (style) {
                case DEFAULT :
                    type = NavSupportType.DEFAULT;
                    break;
                case METRO :
                    type = NavSupportType.METRO;
                    break;
                case LIGHT :
                    type = NavSupportType.LIGHT;
                    break;
                case GALLERY :
                    type = NavSupportType.GALLERY;
                    break;
                default :
                    type = NavSupportType.UNSUPPORT;
            }
        }

        // The title is only shown for supported styles. UNSUPPORT shows a notice text instead.
        if (type != NavSupportType.UNSUPPORT) {
            configAndShowTitleView();
        }

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (type) {
            case DEFAULT :
                mView.setBackgroundResource(R.color.bg_white);
                gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_default, null);
                gridView.setItemMargin(0);
                view.addView(gridView, layoutParams);
                break;
            case METRO :
                mView.setBackgroundResource(R.color.bg_white);
                gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_metro, null);
                gridView.setItemMargin(context.getResources().getDimensionPixelSize(R.dimen.navigator_metro_item_margin));
                int padding = context.getResources().getDimensionPixelSize(R.dimen.navigator_metro_item_margin);
                mView.setPadding(padding, padding, padding, padding);
                view.addView(gridView, layoutParams);
                break;
            case LIGHT :
                mView.setBackgroundResource(R.color.activity_bg);
                gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_light, null);
                gridView.setItemMargin(context.getResources().getDimensionPixelSize(R.dimen.navigator_light_item_margin));
                view.addView(gridView, layoutParams);
                break;
            case GALLERY :
                // Gallery items cannot be dragged, so long clicks there can at most switch on
                // delete mode.
                mDragAndDropEnable = false;
                gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_gallery, null);

                // Without a config or with a css flag other than YES, gallery uses white, 8dp line
                // and column spacing and 10dp padding. Otherwise it takes these values from the
                // config.
                NavigatorInstanceConfig instanceConfig = LaunchPadLayoutUtils.getInstanceConfig(mLayoutGroup, NavigatorInstanceConfig.class);
                Byte enable = instanceConfig == null ? null : instanceConfig.getCssStyleFlag();
                if (enable == null || enable != CssStyleFlagType.YES.getCode()) {
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_white));
                    gridView.setLineSpacing(DensityUtils.dip2px(context, 8));
                    gridView.setColumnSpacing(DensityUtils.dip2px(context, 8));
                    int paddingV1 = DensityUtils.dip2px(context, 10);
                    view.setPadding(paddingV1, paddingV1, paddingV1, paddingV1);
                } else {
                    try {
                        String backgroundColor = instanceConfig.getBackgroundColor();
                        // A color without a leading hash, such as "FFFFFF", becomes "#FFFFFF" so
                        // Color.parseColor accepts it.
                        if (backgroundColor != null && !backgroundColor.startsWith("#")) {
                            backgroundColor = "#"+backgroundColor;
                        }
                        // A null or malformed color throws here, and the catch falls back to
                        // white.
                        view.setBackgroundColor(Color.parseColor(backgroundColor));
                    } catch (IllegalArgumentException | NullPointerException e) {
                        view.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_white));
                    }
                    // instanceConfig is non-null in this branch, because enable is null whenever
                    // instanceConfig is null.
                    gridView.setLineSpacing(instanceConfig.getLineSpacing());
                    gridView.setColumnSpacing(instanceConfig.getColumnSpacing());
                    view.setPadding(instanceConfig.getPaddingLeft(), instanceConfig.getPaddingTop(), instanceConfig.getPaddingRight(), instanceConfig.getPaddingBottom());
                }
                view.addView(gridView, layoutParams);
                break;
            // UNSUPPORT returns before the adapter is created and before any load starts, so this
            // section never fetches items.
            case UNSUPPORT:
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.bg_grey_light);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(20, 20, 20, 20);
                textView.setText(context.getString(R.string.notice_media_no_support));
                textView.setMinHeight(context.getResources().getDimensionPixelOffset(R.dimen.default_textview_height));
                view.addView(textView, layoutParams);
                return;
            default :
                return;
        }

        // Item callbacks from NavAdapter. Taps either leave delete mode or open the item, and
        // delete taps go through the confirmation dialog.
        onNavItemDelete = new NavAdapter.OnNavItemDelete() {
            @Override
            public void onItemClicked(int position) {
                if (mDeletableActive) {
                    deletable(false);
                } else {
                    // position indexes items, the list the adapter was given. A wrapper without a
                    // DTO does nothing on tap.
                    LaunchPadItemDTO itemDTO = items.get(position).launchPadItemDTO;
                    if (itemDTO != null) {
                        DispatchingController.forward(context, itemDTO.getActionType(), itemDTO.getItemLabel(), itemDTO.getActionData());
                    }
                }
            }

            @Override
            public void onDeleteItem(LaunchpadItem itemDTO, View child) {
                confirmToDeleteItem(child, itemDTO);
            }

            @Override
            public void onAddItem(LaunchpadItem itemDTO, View child) {

            }
        };
        adapter = new NavAdapter(context, gridView, items, type, onNavItemDelete);
        adapter.setDeleteSupport(mDeletableSupport);
        gridView.setAdapter(adapter);
        gridView.setDragAndDropListener(this);
        gridView.setOnItemLongClickListener(this);
        // The grid's column count is only overridden by a positive value from the group.
        if (mLayoutGroup != null
                && mLayoutGroup.getColumnCount() != null
                && mLayoutGroup.getColumnCount() > 0) {
            gridView.setColCount(mLayoutGroup.getColumnCount());
        }

        // The status becomes LOADING before both asynchronous loads start. Whichever finishes
        // first may fill the grid, by the rules in loadCache and onRestComplete.
        updateStatus(Status.LOADING);
        loadCache();
        loadItems(mLayoutGroup, mItemLocation);
    }

    @Override
    public void updateData() {
        super.updateData();

        // Resetting the remote flag lets a cache result still apply until the new server reply
        // arrives.
        mRemoteLoadFinish = false;
        mStatus = Status.LOADING;
        loadItems(mLayoutGroup, mItemLocation);
    }

    private void loadItems(LaunchPadLayoutGroupDTO groupDTO, String itemLocation) {
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        // The command identifies the group, location and current scene. Its toString becomes
        // restTag, the key for rejecting stale replies.
        cmd.setItemGroup(parseTargetGroup(groupDTO));
        cmd.setItemLocation(itemLocation);
        cmd.setSceneToken(SceneHelper.getToken());
        // restTag is set before the old request is cancelled, so any reply to an earlier command
        // no longer matches and is ignored.
        synchronized (restTag) {
            restTag = cmd.toString();
            cancelUpdateData();

            mRequest = new GetLaunchPadItemsRequest(context, cmd, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
            mRequest.setId(REST_GET_LAUNCHPAD_ITEMS);
            mRequest.setRestCallback(this);
            mRequestHandler.call(mRequest.call());
        }
    }

    @Override
    public void cancelUpdateData() {
        if (mRequest != null) {
            // The callback is detached before cancelling, so the cancelled request cannot report
            // back into this view.
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    private void loadCache() {
        // Reads the cached items off the main thread. WeakAsyncTask is given the activity.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.context) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                return LaunchPadItemsCache.get(context, SceneHelper.getToken(), mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
            }

            @Override
            protected void onPostExecute(Object o, Object o2) {
                mLocalLoadFinish = true;
                // The cache is shown only if the server has not replied yet or its load failed, so
                // a fresh server list is not overwritten by older cached data.
                if (!mRemoteLoadFinish || mStatus == LaunchPadBaseView.Status.LOAD_FAILED) {
                    updateListViewData((List<LaunchPadItemDTO>) o2);
                }
            }
        });
    }

    /**
     * The method is synchronized and always clears the grid first. An empty or null list therefore
     * leaves the grid empty rather than showing old items.
     */
    final synchronized void updateListViewData(List<LaunchPadItemDTO> dtos) {
        items.clear();
        adapter.notifyDataSetChanged();

        // The incoming list is stored as is, so later removals in the delete callback act on this
        // same list.
        itemDTOs = dtos;
        if (itemDTOs == null || itemDTOs.size() <= 0) {
            // On an empty list the status is only pushed when the load failed. onRestComplete sets
            // EMPTY itself after a successful empty reply.
            if (mStatus == Status.LOAD_FAILED) {
                updateStatus(mStatus);
            }
            return;
        }

        items.addAll(LaunchpadItem.wrap(itemDTOs));
        adapter.notifyDataSetChanged();

        // Any non-empty list, from the cache or the server, marks the section as finished.
        updateStatus(Status.LOAD_FINISHED);
    }

    @Override
    public void onDestroy() {
        // Clearing view makes a later bindView hide the section.
        view = null;
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // A 5 ms pulse as feedback for the long press.
        if (null != vibrator) vibrator.vibrate(5L);

        // Without delete support, or with no deletable item, a long press drags. Otherwise the
        // first long press turns on delete mode and a second one, with the adapter present, starts
        // a drag.
        if (!mDeletableSupport) {
            startDragAndDrop();
        } else if (hasDeletableItems()) {
            if (!mDeletableActive) {
                deletable(true);
            } else if(null != adapter){
                startDragAndDrop();
            }else {
                deletable(true);
            }
        } else {
            startDragAndDrop();
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    private void startDragAndDrop() {
        if (!mDragAndDropEnable) {
            return;
        }

        gridView.startDragAndDrop();
    }

    @Override
    public void onDragItem(int selectionPosition) {

    }

    @Override
    public void onDraggingItem(int fromPosition, int toPosition) {

    }

    @Override
    public void onDropItem(int fromPosition, int toPosition) {
        // Dropping an item back on its own cell changes nothing and sends no request.
        if (fromPosition == toPosition) {
            return;
        }

        // Moves the item within items. For example, from 0 to 2 turns [A, B, C] into [B, C, A].
        LaunchpadItem tmp = items.remove(fromPosition);
        items.add(toPosition, tmp);

        // After the move, delete mode stays on only if some item is still deletable.
        deletable(hasDeletableItems());

        List<LaunchPadItemDTO> toUpdateCachedList = new ArrayList<>();

        // The running index becomes each item's new order. For [B, C, A], B gets 0, C gets 1 and A
        // gets 2. A MORE_BUTTON item still takes an index, so the sorts sent to the server can
        // skip a number.
        int defaultFixedIndex = 0;

        List<LaunchPadItemSort> sorts = new ArrayList<>();
        for (LaunchpadItem item : items) {
            LaunchPadItemDTO dto = item.launchPadItemDTO;
            if (dto == null) {
                continue;
            }

            // Every DTO, the more button included, gets its new order for the cache copy.
            dto.setDefaultOrder(defaultFixedIndex);
            toUpdateCachedList.add(dto);

            // The "more" button is not sent to the server for reordering
            if (dto.getActionType() == null || dto.getActionType() != ActionType.MORE_BUTTON.getCode()) {
                LaunchPadItemSort sort = new LaunchPadItemSort();
                sort.setId(dto.getId());
                sort.setDefaultOrder(defaultFixedIndex);
                sorts.add(sort);
            }
            defaultFixedIndex++;
        }

        // The cache is updated at once with the new order, and the server is told afterwards.
        LaunchPadItemsCache.update(context, SceneHelper.getToken(), mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup), toUpdateCachedList);
        reorderLaunchPadItemByScene(sorts);
    }

    @Override
    public boolean isDragAndDropEnabled(int index) {
        // Only an item whose action type is MORE_BUTTON is pinned. Items without a DTO or an
        // action type can be dragged.
        LaunchpadItem launchpadItem = items.get(index);
        if (launchpadItem == null || launchpadItem.launchPadItemDTO == null) {
            return true;
        }

        Byte actionType = launchpadItem.launchPadItemDTO.getActionType();
        if (actionType == null) {
            return true;
        }

        if (actionType == ActionType.MORE_BUTTON.getCode()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_GET_LAUNCHPAD_ITEMS: {
                // Ignore responses to an outdated request
                if (request.getCommand() != null
                        && restTag != null
                        && !request.getCommand().toString().equals(restTag)) {
                    return true;
                }

                // A matching reply marks the remote load done, so a cache result that arrives
                // later is not applied.
                mRemoteLoadFinish = true;
                mStatus = Status.LOAD_FINISHED;
                GetLaunchPadItemsCommandResponse resp = ((GetLaunchPadItemsRestResponse) response).getResponse();
                // A missing command response is treated as an empty list, which clears the grid
                // and leads to EMPTY below.
                updateListViewData(resp == null ? null : resp.getLaunchPadItems());
                if (itemDTOs == null || itemDTOs.size() == 0) {
                    updateStatus(Status.EMPTY);
                }

                break;
            }
            case REST_DELETE_LAUNCHPAD_ITEM: {
                // The delete request carries the item it was created with, so the reply can find
                // which DTO to drop.
                final DeleteLaunchPadItemBySceneRequest req = (DeleteLaunchPadItemBySceneRequest) request;
                LaunchpadItem launchpadItem = req.getLaunchpadItem();
                if (launchpadItem == null) {
                    break;
                }

                final LaunchPadItemDTO launchPadItemDTO = launchpadItem.launchPadItemDTO;
                if (launchPadItemDTO == null || launchPadItemDTO.getId() == null) {
                    break;
                }

                if (itemDTOs == null) {
                    break;
                }

                // Matches by id value, using longValue so that two distinct Long objects with the
                // same id are still equal.
                for (LaunchPadItemDTO dto : itemDTOs) {
                    if (dto == null || dto.getId() == null) {
                        continue;
                    }

                    if (dto.getId().longValue() == launchPadItemDTO.getId().longValue()) {
                        // The loop breaks right after this removal, so the iterator never advances
                        // past a changed list. The copy is what the background task writes to the
                        // cache.
                        itemDTOs.remove(dto);
                        final List<LaunchPadItemDTO> dtos = new ArrayList<>(itemDTOs);
                        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
                            @Override
                            protected Object doInBackground(Object o, Object... objects) {
                                LaunchPadItemsCache.update(mContext, SceneHelper.getToken(), mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup), dtos);
                                return null;
                            }
                        });
                        break;
                    }
                }

                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restLog) {
        switch (request.getId()) {
            case REST_GET_LAUNCHPAD_ITEMS: {
                // A failed get either shows LOAD_FAILED or records it for the cache result to
                // handle, as described in onGetItemFailed.
                onGetItemFailed();
                return true;
            }

            case REST_DELETE_LAUNCHPAD_ITEM:
                // A failed delete shows the current list again. The item is removed from the cache
                // only after the server confirms the delete.
                updateListViewData(itemDTOs);
                break;

            default:
                return false;
        }
        // Reorder requests and handled delete errors both fall through to this return.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState requestState) {
        // A QUIT state drops into the second switch below. RUNNING only resets the load flags, and
        // every other state returns at once.
        switch (requestState) {
            case QUIT:
                break;

            case RUNNING:
                switch (request.getId()) {
                    case REST_GET_LAUNCHPAD_ITEMS: {
                        // A running get request marks the remote load as pending again, so a cache
                        // result may still be shown.
                        mRemoteLoadFinish = false;
                        mStatus = Status.LOADING;
                        break;
                    }
                    default:
                        break;
                }

                return;

            default:
                return;
        }

        switch (request.getId()) {
            case REST_GET_LAUNCHPAD_ITEMS: {
                onGetItemFailed();
                break;
            }
            case REST_DELETE_LAUNCHPAD_ITEM:
                // When a delete request quits, the grid is refilled from the cache, which is only
                // updated after a confirmed delete.
                loadCache();

                break;
            default:
                break;
        }
    }

    /**
     * If the cache already finished, the failure is shown only when the grid is empty, so cached
     * items stay visible. If not, the failure is recorded in mStatus, and the cache task then
     * shows its list or reports the failure when that list is empty.
     */
    private void onGetItemFailed() {
        mRemoteLoadFinish = true;
        if (mLocalLoadFinish) {
            if (adapter == null) {
                updateStatus(Status.LOAD_FAILED);
            } else if (adapter.getCount() == 0) {
                updateStatus(Status.LOAD_FAILED);
            }
        } else {
            mStatus = Status.LOAD_FAILED;
        }
    }

    /**
     * Does nothing without delete support. The flag is stored even with no adapter, and the
     * adapter is refreshed when one exists.
     */
    private void deletable(boolean enable) {
        if (!mDeletableSupport) {
            return;
        }

        mDeletableActive = enable;

        if (adapter == null) {
            return;
        }

        adapter.setDeleteActive(enable);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one item has a nav item marked deletable. Null items and items
     * without a nav item are skipped.
     */
    private boolean hasDeletableItems() {
        mHasDeletableItem = false;
        if (items != null) {
            for (LaunchpadItem item : items) {
                if (item == null
                        || item.navItem == null) {
                    continue;
                }

                if (item.navItem.deletable) {
                    mHasDeletableItem = true;
                    break;
                }
            }
        }

        return mHasDeletableItem;
    }

    private void confirmToDeleteItem(final View view, final LaunchpadItem item) {
        // Items without a DTO cannot be deleted, so no dialog is shown.
        if (item == null || item.launchPadItemDTO == null) {
            return;
        }

        LaunchPadItemDTO launchPadItemDTO = item.launchPadItemDTO;
        // Items without a label use a default name in the dialog title and message.
        String itemLabel = Utils.isNullString(launchPadItemDTO.getItemLabel()) ? mContext.getString(R.string.launchpad_default_item_name) : launchPadItemDTO.getItemLabel();
        String title = mContext.getString(R.string.launchpad_dialog_title_delete_item, itemLabel);
        String content = mContext.getString(R.string.launchpad_dialog_content_delete_item, itemLabel);

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item leaves the grid only after the explosion animation ends.
                        // Cancelling the dialog leaves everything unchanged.
                        explosionField.explode(view, new ExplosionCallback() {
                            @Override
                            public void onExplosionEnd() {
                                adapter.removeItem(item);
                                items.remove(item);

                                // Removing the last deletable item switches delete mode off.
                                if (!hasDeletableItems()) {
                                    mDeletableActive = false;
                                }
                                adapter.setDeleteActive(mDeletableActive);
                                adapter.notifyDataSetChanged();
                                // The server request is sent after the local removal. Its reply
                                // either writes the reduced list to the cache or reloads the grid.
                                deleteItem(item);
                            }
                        });
                    }
                })
                .create();
        dialog.show();
    }

    private void deleteItem(final LaunchpadItem item) {
        DeleteLaunchPadItemBySceneCommand cmd = new DeleteLaunchPadItemBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        // A missing item or DTO sends the command with a null id.
        cmd.setId(item == null ? null : item.launchPadItemDTO != null ? item.launchPadItemDTO.getId() : null);
        DeleteLaunchPadItemBySceneRequest request = new DeleteLaunchPadItemBySceneRequest(mContext, cmd, item);
        request.setRestCallback(this);
        request.setId(REST_DELETE_LAUNCHPAD_ITEM);
        mRequestHandler.call(request.call());
    }


    private void reorderLaunchPadItemByScene(List<LaunchPadItemSort> sorts) {
        // An empty sort list, for example when every item is a more button, sends no request.
        if (sorts == null || sorts.size() == 0) {
            return;
        }

        ReorderLaunchPadItemBySceneCommand cmd = new ReorderLaunchPadItemBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setSorts(sorts);

        ReorderLaunchPadItemBySceneRequest request = new ReorderLaunchPadItemBySceneRequest(mContext, cmd);
        request.setRestCallback(this);
        // Reorder replies match no case in the callbacks, so they only reach the default branches.
        request.setId(REST_ID_REORDER_LANCHPAD_ITEM_BY_SCENE);
        mRequestHandler.call(request.call());
    }
}
