/*
 * Lets the user pick one organization from a by-email lookup and apply to it with that address.
 * The caller passes the address and the lookup response as JSON. onCreate wraps each
 * OrganizationDTO in a CheckOrganizationDTO, and its chosen flag drives the single-choice list.
 * Taps keep one item chosen, and the apply button sends an ApplyForEnterpriseContactByEmailCommand
 * for it. This screen is the request's callback, which handles progress and the success path.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.model.CheckOrganizationDTO;
import com.taltevo.android.modual.address.rest.ApplyForEnterpriseContactByEmailRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ApplyForEnterpriseContactByEmailCommand;
import com.taltevo.rest.organization.ListOrganizationsByEmailRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择邮箱关联的企业：从按邮箱查到的企业中选一家，以该邮箱申请成为其成员。
 */
public class ChooseRelationEnterpriseActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Extra keys shared by actionActivity, which writes them, and onCreate, which reads them.
     */
    private static final String INTENT_MAIL = "mail";
    private static final String INTENT_RESULT = "result";

    /**
     * The address the application is sent with. It is null if the extra was missing.
     */
    private String mMail;
    /**
     * Backs mAdapter directly, so changing an item's chosen flag and then calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    private final List<CheckOrganizationDTO> mOrganizations = new ArrayList<>();
    private ArrayAdapter<CheckOrganizationDTO> mAdapter;

    /**
     * result is the organizations-by-email response as JSON.
     */
    public static void actionActivity(Activity activity, String mail, String result) {
        Intent intent = new Intent(activity, ChooseRelationEnterpriseActivity.class);
        intent.putExtra(INTENT_MAIL, mail);
        // The response stays a JSON string inside the intent and is parsed only in onCreate.
        intent.putExtra(INTENT_RESULT, result);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_enterprise);
        setTitle(getString(R.string.title_choose_enterprise));

        mMail = getIntent().getStringExtra(INTENT_MAIL);
        ListOrganizationsByEmailRestResponse response = GsonHelper.fromJson(getIntent().getStringExtra(INTENT_RESULT),
                ListOrganizationsByEmailRestResponse.class);
        // A missing or unparsable result, or one without a list, leaves the list empty. apply then
        // finds nothing chosen and asks the user to choose.
        if (null != response && null != response.getResponse()) {
            for (OrganizationDTO dto : response.getResponse()) {
                CheckOrganizationDTO item = new CheckOrganizationDTO();
                item.setOrganizationDTO(dto);
                mOrganizations.add(item);
            }
        }

        ListView listView = (ListView) findViewById(R.id.lv_enterprise);
        mAdapter = new ArrayAdapter<CheckOrganizationDTO>(this, android.R.layout.simple_list_item_single_choice, mOrganizations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates simple_list_item_single_choice, whose root is a
                // CheckedTextView. The text is then replaced with the organization name, and the
                // check mark follows the item's own flag.
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                CheckOrganizationDTO item = getItem(position);
                view.setText(item.getOrganizationDTO().getName());
                view.setChecked(item.isChoosen());
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One enterprise at a time: the tapped one becomes the only chosen.
                for (int i = 0; i < mOrganizations.size(); i++) {
                    // For example, tapping row 2 of 4 sets the flags to false, false, true, false.
                    mOrganizations.get(i).setChoosen(i == position);
                }
                // The flags were changed on the items, not through the adapter, so the list must
                // be told to redraw.
                mAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btn_apply_enterprise).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                apply();
            }
        });
    }

    private void apply() {
        OrganizationDTO chosen = null;
        // The loop keeps the last chosen item it meets. onItemClick leaves at most one chosen, so
        // that item is the tapped organization.
        for (CheckOrganizationDTO item : mOrganizations) {
            if (item.isChoosen()) {
                chosen = item.getOrganizationDTO();
            }
        }
        // With nothing chosen no request is sent; a toast asks for a choice instead.
        if (null == chosen) {
            ToastManager.showToastShort(this, R.string.choose_enterprise_none);
            return;
        }
        ApplyForEnterpriseContactByEmailCommand cmd = new ApplyForEnterpriseContactByEmailCommand();
        cmd.setEmail(mMail);
        // The organization id comes from the chosen DTO, and the address is the one given to this
        // screen.
        cmd.setOrganizationId(chosen.getId());
        ApplyForEnterpriseContactByEmailRequest request = new ApplyForEnterpriseContactByEmailRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The application is sent: the e-mail screen before this one closes too.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(this, R.string.apply_submitted);
        // instance is a static field of JoinEnterpriseByMailActivity. The null check covers the
        // case where it is unset.
        if (null != JoinEnterpriseByMailActivity.instance) {
            JoinEnterpriseByMailActivity.instance.finish();
        }
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only RUNNING, DONE and QUIT change the progress display; any other state leaves it as it
        // is.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}
