/*
 * Form screen that creates a service address. The user picks a region through RegionActivity,
 * types a street, a contact name and a mobile number, then taps save; the handler checks the
 * inputs in a fixed order and, only if all pass, sync sends a CreateServiceAddressCommand. A reply
 * with error code 200 sets RESULT_OK and closes the screen, while any other code keeps it open
 * with the server's message. The view fields are bound only in onPostCreate, so they are null
 * before then.
 */
package com.taltevo.android.modual.address4service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.CreateServiceAddressRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CreateServiceAddressCommand;
import com.taltevo.rest.techpark.company.ContactType;

public class ServiceAddressClaimActivity extends BaseFragmentActivity {

	/**
	 * Ties the RegionActivity launch in needCity to the matching branch of onActivityResult.
	 */
	private static final int REQUEST_CODE_REGION = 1;
	/**
	 * Null until a region is picked; save is refused while it stays null.
	 */
	private Long mRegionId = null;
	/**
	 * Starts empty rather than null, so the null check on save only trips when a returned result
	 * had no region_name.
	 */
	private String mRegionName = "";

	private LinearLayout mLayoutRegion;
	private TextView mTvRegion;
	private CleanableEditText mEtAddress;
	private CleanableEditText mEtName;
	private CleanableEditText mEtCellPhone;

	/**
	 * Callers get RESULT_OK for their requestCode only after a successful save; leaving by back
	 * yields the default cancelled result.
	 */
	public static void actionForResult(Activity activity, int requestCode){
		Intent intent = new Intent(activity, ServiceAddressClaimActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_address_claim);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		initViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemMildSelected(MenuItem item) {
		// The home arrow goes through onBackPressed so it shows the same discard dialog.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			
		}else if (item.getItemId() == R.id.menu_action_save) {
			// The first failing check shows its toast and stops, e.g. a region and street with an
			// empty name gives add_addr_hint_name and sends nothing.
			if (mRegionName == null){
				ToastManager.showToastShort(this, R.string.add_addr_hint_no_city);
			}else if (mRegionId == null) {  
				ToastManager.showToastShort(this, R.string.add_addr_hint_no_city);
			}else if(TextUtils.isEmpty(mEtAddress.getText())){
				ToastManager.showToastShort(this, R.string.add_addr_hint_detail_street);
			}else if(TextUtils.isEmpty(mEtName.getText()) || Utils.isNullString(mEtName.getText().toString().trim()) ){
				ToastManager.showToastShort(this, R.string.add_addr_hint_name);
			}else if(TextUtils.isEmpty(mEtCellPhone.getText())){
				ToastManager.showToastShort(this, R.string.add_addr_hint_cellphone);
			}else if(!ValidatorUtil.isPhoneNumber(mEtCellPhone.getText().toString())){
			    ToastManager.showToastShort(this, R.string.toast_sign_in_correct_phone);
			    // This branch alone returns false; every other save outcome reaches return true.
			    return false;
			}else{
				sync();
			}
			
		}else{
			return super.onOptionsItemMildSelected(item);
		}

		return true;
	}

	private void initViews() {

		mLayoutRegion = (LinearLayout) findViewById(R.id.layout_city);
		mTvRegion = (TextView) findViewById(R.id.tv_city);
		mEtAddress = (CleanableEditText) findViewById(R.id.et_address);
		mEtName = (CleanableEditText) findViewById(R.id.et_name);
		mEtCellPhone = (CleanableEditText) findViewById(R.id.et_cellphone);
		
		mLayoutRegion.setOnClickListener(mMildClickListener);
		mLayoutRegion.requestFocus();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the earlier region and street untouched.
		if (resultCode != RESULT_OK) { 
            return;  
        }
		
		switch(requestCode){
			case REQUEST_CODE_REGION:
				if (data == null)
					break;
				// Reads the region_id and region_name extras from the returned Intent.
				mRegionId = data.getExtras().getLong("region_id");
				mRegionName = data.getExtras().getString("region_name");
				
				// 切换城市，清除门牌信息
				mEtAddress.setText("");
				
				update();
				break;
		}
	}

	final void needCity() {
		RegionActivity.request(this, REQUEST_CODE_REGION);
	}

	/**
	 * 更新信息，主要更新位置信息
	 */
	private void update() {
		// A null name leaves the previous label in place, though mRegionId has already changed.
		if (mRegionName == null)
			return;
		mTvRegion.setText(mRegionName);
	}

	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			switch (v.getId()) {
				case R.id.layout_city:
					needCity();
					break;
					
				default:
					break;
			}
		}
	};
	
	
	private void sync(){
		CreateServiceAddressCommand cmd = new CreateServiceAddressCommand();
		
		cmd.setRegionId(mRegionId);
		// Joins the region label and street with no separator, e.g. label Haidian and street 5
		// Main Rd give Haidian5 Main Rd; the label is whatever update last wrote to mTvRegion.
		cmd.setAddress(mTvRegion.getText().toString() + mEtAddress.getText().toString());
		// The contact is always sent as a mobile number, matching the phone validation above.
		cmd.setContactType(ContactType.MOBILE.getCode()); 
		cmd.setContactToken(mEtCellPhone.getText().toString());
		cmd.setContactName(mEtName.getText().toString());
		
        CreateServiceAddressRequest request = new CreateServiceAddressRequest(this, cmd);
        executeRequest(request.call());
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A missing request or response returns false and leaves the form open.
                if(request == null || response == null){
                    return false;
                }else{

                    if(200 == response.getErrorCode()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    else{
                        // The form stays filled so the user can correct it and save again.
                        ToastManager.showToastShort(ServiceAddressClaimActivity.this, response.getErrorDescription());
                    }

                    return true;
                }
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                // Request errors are not handled here and the form stays open.
                return false;
            }
        });
    }
	
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so confirming is the only way out by back; cancel
        // just dismisses the dialog, and nothing is saved either way.
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_addr_give_up_edit)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .create()
                .show();
    }
}
