/*
 * Fetches the items of one launchpad group and turns them into option-menu entries. bindView and
 * updateData both start loadItems, which cancels any running request before sending a new one.
 * onRestComplete replaces mItems and asks the activity to rebuild its menu; loadOptionMenus adds
 * entries from whatever mItems holds when it runs. The widget has no content view, so only the
 * base frame's title and status can show.
 */
package com.taltevo.android.modual.launchpad.view;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchpad group that fills the screen's option menu instead of showing a view: each item
 * of the group becomes a menu entry that carries out the item's action.
 */
public class ActionBar extends LaunchPadBaseView implements RestCallback {

    private List<LaunchPadItemDTO> mItems = new ArrayList<>();
    private GetLaunchPadItemsRequest mRequest;

    public ActionBar(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
    }

    @Override
    public View newView() {
        // Returning null means the base frame adds no content for this widget.
        return null;
    }

    @Override
    public void bindView() {
        loadItems();
    }

    @Override
    public void updateData() {
        // The base call puts the status at LOADING before the request goes out.
        super.updateData();
        loadItems();
    }

    @Override
    public void cancelUpdateData() {
        if (mRequest != null) {
            // The callback is detached before cancelling so a late answer cannot reach
            // onRestComplete.
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    private void loadItems() {
        // Cancelling first keeps at most one request alive; through the base class it also resets
        // the status to IDLE.
        cancelUpdateData();
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        // The group comes from the instance config's itemGroup, falling back to the group name.
        cmd.setItemGroup(parseTargetGroup(mLayoutGroup));
        cmd.setItemLocation(mItemLocation);
        cmd.setSceneToken(SceneHelper.getToken());
        mRequest = new GetLaunchPadItemsRequest(mContext, cmd, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
        mRequest.setRestCallback(this);
        mRequestHandler.call(mRequest.call());
    }

    /**
     * Adds one entry per item, titled with its label, in the items' order.
     */
    public void loadOptionMenus(Menu menu) {
        for (int i = 0; i < mItems.size(); i++) {
            final LaunchPadItemDTO dto = mItems.get(i);
            // The order argument i keeps the entries in the items' order; no id is given, so the
            // click listener is what tells entries apart.
            MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, i, dto.getItemLabel());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each listener captures its own final dto, so a tap forwards that item's
                    // action even after mItems is replaced.
                    DispatchingController.forward(mContext, dto.getActionType(), dto.getItemLabel(), dto.getActionData());
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetLaunchPadItemsCommandResponse resp = ((GetLaunchPadItemsRestResponse) response).getResponse();
        // Old items are dropped first; a null answer or null entries leave the list shorter or
        // empty.
        mItems.clear();
        if (resp != null && resp.getLaunchPadItems() != null) {
            for (LaunchPadItemDTO dto : resp.getLaunchPadItems()) {
                if (dto != null) {
                    mItems.add(dto);
                }
            }
        }
        // The menu is rebuilt from the new mItems when loadOptionMenus next runs.
        mContext.supportInvalidateOptionsMenu();
        // EMPTY hides the whole widget through the base class.
        updateStatus(mItems.isEmpty() ? Status.EMPTY : Status.LOAD_FINISHED);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure mItems keeps the previous load's items, so the menu still shows them.
        updateStatus(Status.LOAD_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
