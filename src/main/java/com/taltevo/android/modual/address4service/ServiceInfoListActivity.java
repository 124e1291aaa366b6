/*
 * Shows a pickable list of addresses and hands the chosen name, cellphone and address back to the
 * caller through the activity result. The list starts with entries built from cached family
 * entities, and a REST call then appends the user's service addresses. Both kinds fall back on the
 * cached user's nickname and first phone. A menu toggle puts the adapter into edit mode, where a
 * delete asks for confirmation and sends a delete request; only the request's callback removes the
 * row. Tapping the claim layout opens the claim screen for a result, and a successful return
 * reloads the service addresses.
 */
package com.taltevo.android.modual.address4service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address4service.adapter.ServiceInfoAdapter;
import com.taltevo.android.rest.address.DeleteServiceAddressRequest;
import com.taltevo.android.rest.user.GetUserRelateServiceAddressRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.DeleteServiceAddressCommand;
import com.taltevo.rest.openapi.UserServiceAddressDTO;
import com.taltevo.rest.user.GetUserRelateServiceAddressRestResponse;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoListActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Request code for the claim screen; onActivityResult reloads service addresses only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_CLAIM_SERVICE_ADDRESS = 1;
    /**
     * Ids that tell the two REST callbacks apart in onRestComplete. They share a value with the
     * request code, but request ids and request codes are separate spaces.
     */
    private static final int REST_ID_SERVICE_ADDRESS_LIST = 1;
    private static final int REST_ID_SERVICE_ADDRESS_DELETE = 2;

    /**
     * Extra keys of the result intent built in result().
     */
    public static final String KEY_SERVICE_NAME = "key_service_name";
    public static final String KEY_SERVICE_CELLPHONE = "key_service_cellphone";
    public static final String KEY_SERVICE_ADDRESS = "service_address";

    private LinearLayout layoutClaim;

    /**
     * Defaults read from the cached user in initData. They fill family rows and stand in for null
     * fields of service-address DTOs.
     */
    private String name, cellphone;
    /**
     * items is the very list handed to the adapter. families and services record which rows came
     * from which source, so a reload can remove exactly the old service rows.
     */
    private List<ServiceInfoItem> items = new ArrayList<ServiceInfoItem>();
    private List<ServiceInfoItem> families = new ArrayList<ServiceInfoItem>();
    private List<ServiceInfoItem> services = new ArrayList<ServiceInfoItem>();

    ListView listView;
    private ServiceInfoAdapter adapter;

    public static Intent buildIntent(Activity activity) {
        return new Intent(activity, ServiceInfoListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info_list);
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    /**
     * Drives both the menu title and the adapter mode; it is flipped by the menu item and by a row
     * tap while editing.
     */
    boolean isEditMode = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        // The title shows the action the next tap will take: the done label while editing, the
        // edit label otherwise.
        if (isEditMode) {
            menu.findItem(R.id.menu_action_done).setTitle("完成");
        } else {
            menu.findItem(R.id.menu_action_done).setTitle("编辑");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_done) {
            isEditMode = !isEditMode;
            // Rebuilds the menu through onCreateOptionsMenu so the title follows the new flag.
            invalidateOptionsMenu();
            // The adapter exists only after onPostCreate; a tap before that flips the flag alone,
            // and the flag is not passed to the adapter when it is later built.
            if (null == adapter) {
                return true;
            }
            adapter.setEditMode(isEditMode);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        layoutClaim = (LinearLayout) findViewById(R.id.layout_claim);
        // The listener is a field initializer, so it already exists by the time onCreate runs.
        layoutClaim.setOnClickListener(mMildClickListener);
    }

    private void initData() {
        // The adapter receives the items list itself, so every later change to items shows up
        // after notifyDataSetChanged.
        adapter = new ServiceInfoAdapter(this, items, onItemDelete);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(mOnMildItemClickListener);

        UserInfo userInfo = UserCacheSupport.get(this);

        if (null != userInfo) {
            name = userInfo.getNickName();
            // Only the first phone is used; a null or empty phone list leaves cellphone null.
            if ((null != userInfo.getPhones()) && (userInfo.getPhones().size() > 0)) {
                cellphone = userInfo.getPhones().get(0);
            }
        }

        List<Entity> entities = EntityCache.getByEntityType(this, UserCurrentEntityType.FAMILY.getCode());

        ServiceInfoItem serviceInfoItem = null;

        if ((null != entities) && (entities.size() > 0)) {
            for (Entity entity:entities){
                // Each family row carries the user's own name and phone, the entity's display name
                // as its address, and the entity id as its target.
                serviceInfoItem = new ServiceInfoItem(name, cellphone, getAddressDisplay(entity), 2, entity.getId());
                families.add(serviceInfoItem);
            }
        }

        long communityId = EntityHelper.getEntityContextId();
        // A context id of 0 marks no current community, and then no current item is set. Otherwise
        // the current item gets a null address and the community id.
        if (0 != communityId) {
            serviceInfoItem = new ServiceInfoItem(name, cellphone, null, 2, communityId);

            adapter.setCurrentItem(serviceInfoItem);
        }

        // Family rows appear at once; service rows are appended later, when the list request
        // answers.
        items.addAll(families);
        adapter.notifyDataSetChanged();

        loadServiceAddress();
    }

    private void loadServiceAddress() {
        GetUserRelateServiceAddressRequest request = new GetUserRelateServiceAddressRequest(this);
        request.setId(REST_ID_SERVICE_ADDRESS_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void deleteServiceAddress(ServiceInfoItem serviceInfoItem) {
        DeleteServiceAddressCommand cmd = new DeleteServiceAddressCommand();
        // The server deletes by the row's targetId, which for service rows is the DTO id.
        cmd.setId(serviceInfoItem.targetId);

        DeleteServiceAddressRequest request = new DeleteServiceAddressRequest(this, cmd);
        // The row rides along with the request so the delete callback knows which row to drop.
        request.setServiceInfoItem(serviceInfoItem);
        request.setId(REST_ID_SERVICE_ADDRESS_DELETE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int postion, long rowid) {
            ServiceInfoItem serviceInfoItem = (ServiceInfoItem) listView.getItemAtPosition(postion);
            if (null == serviceInfoItem) {
                return;
            }

            // While editing, a tap only leaves edit mode and picks nothing.
            if (isEditMode) {
                isEditMode = !isEditMode;
                invalidateOptionsMenu();
                adapter.setEditMode(isEditMode);
                return;
            }
            result(serviceInfoItem.name, serviceInfoItem.cellphone, serviceInfoItem.address);
        }
    };

    /**
     * Returns RESULT_OK with the three extras and closes the screen; any of them may be null.
     */
    final void result(String name, String cellphone, String address) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SERVICE_NAME, name);
        intent.putExtra(KEY_SERVICE_CELLPHONE, cellphone);
        intent.putExtra(KEY_SERVICE_ADDRESS, address);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * A null entity yields an empty address string instead of failing.
     */
    public static String getAddressDisplay(Entity entity) {
        if (null == entity) {
            return "";
        }
        return entity.getDisplayName();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_SERVICE_ADDRESS_LIST:
                // Clearing the previous service rows first keeps a reload, such as the one after a
                // claim, from duplicating them. Family rows stay in front.
                items.removeAll(services);
                services.clear();
                List<UserServiceAddressDTO> dtos = ((GetUserRelateServiceAddressRestResponse) response).getResponse();
                if (null == dtos) {
                    return true;
                }
                if (dtos.size() <= 0) {
                    return true;
                }
                ServiceInfoItem serviceInfoItem = null;
                for (UserServiceAddressDTO dto : dtos) {
                    String name = null;
                    // A DTO with a null user name falls back to the cached nickname; for example,
                    // a DTO carrying only a call phone is shown under the user's nickname with
                    // that phone.
                    if (null == dto.getUserName()) {
                        name = this.name;
                    } else {
                        name = dto.getUserName();
                    }
                    String cellphone = null;
                    if (null == dto.getCallPhone()) {
                        cellphone = this.cellphone;
                    } else {
                        cellphone = dto.getCallPhone();
                    }

                    serviceInfoItem = new ServiceInfoItem(name, cellphone, dto.getAddress(), 1, dto.getId());
                    services.add(serviceInfoItem);
                }
                items.addAll(services);

                if (null == adapter) {
                    return true;
                }
                adapter.notifyDataSetChanged();
                break;
            case REST_ID_SERVICE_ADDRESS_DELETE:
                DeleteServiceAddressRequest deleteServiceAddressRequest = (DeleteServiceAddressRequest) request;
                ServiceInfoItem deletedItem = deleteServiceAddressRequest.getItem();
                if (null == deletedItem) {
                    return true;
                }

                // Drops the row carried by the request; the adapter then shows the shortened list.
                items.remove(deletedItem);
                if (null == adapter) {
                    return true;
                }
                adapter.notifyDataSetChanged();
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    ServiceInfoAdapter.OnItemDelete onItemDelete = new ServiceInfoAdapter.OnItemDelete() {
        @Override
        public void onDelete(final ServiceInfoItem serviceInfoItem) {
            if (null == serviceInfoItem) {
                return;
            }
            //  弹出提示框
            AlertDialog dialog = new AlertDialog.Builder(ServiceInfoListActivity.this)
                    .setTitle("提示")
                    .setMessage("确定要删除地址：" + serviceInfoItem.address + "吗？")
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the confirm button sends the delete; the list changes later,
                            // when the server answers in onRestComplete.
                            deleteServiceAddress(serviceInfoItem);
                        }
                    })
                    .create();
            dialog.show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results leave the list as it is.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CLAIM_SERVICE_ADDRESS:
                loadServiceAddress();
                break;
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.layout_claim:
                    ServiceAddressClaimActivity.actionForResult(ServiceInfoListActivity.this, REQUEST_CODE_CLAIM_SERVICE_ADDRESS);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Marks the exit as cancelled so the caller receives no address extras.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
