package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.rest.user.AppAgreementsRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetAppAgreementCommand;

@SuppressWarnings("ResourceType")
public class AboutUsActivity extends BaseFragmentActivity implements RestCallback{
    /**
     * Assigned in initViews and given its click listener in initListeners.
     */
    private TextView tvProtocol;

    public static void action(Context context){
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initViews();
        // Must follow initViews; before it, tvProtocol is still null.
        initListeners();
    }

    public void initViews() {
        final String ABOUT = "ic_about";
        // getIdentifier returns 0 when the package has no drawable by that name, and in that case
        // the logo is hidden.
        int icId = getResources().getIdentifier(ABOUT, "drawable", getPackageName());
        ImageView imgLogo = (ImageView) findViewById(R.id.img_about_us);
        if (icId == 0){
            imgLogo.setVisibility(View.GONE);
        } else {
            imgLogo.setVisibility(View.VISIBLE);
            imgLogo.setImageResource(icId);
        }

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.app_about_us_version)+StaticUtils.getVersionName());
        TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright);
        tvCopyright.setText(Vendor.copyright());

        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        // The agreement label is a format string that takes the flavor_vi string as its argument.
        tvProtocol.setText(getString(R.string.app_protocol, getString(R.string.flavor_vi)));
    }

    private void initListeners() {
        tvProtocol.setOnClickListener(mMildClickListener);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // Only the agreement link is handled; clicks from any other view fall through and do
            // nothing.
            switch (view.getId()) {
                case R.id.tv_protocol:
                    getAgreements();
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so any menu selection counts as consumed even when it is
        // not the home button.
        return true;
    }

    /**
     * Builds the command with a fixed namespace id and registers this activity for the callbacks.
     * The request then goes to executeRequest, and its result arrives in onRestComplete or
     * onRestError.
     */
    final void getAgreements() {
        GetAppAgreementCommand cmd = new GetAppAgreementCommand();
        cmd.setNamespaceId(999987);
        AppAgreementsRequest appAgreementsRequest = new AppAgreementsRequest(this, cmd);
        appAgreementsRequest.setRestCallback(this);
        executeRequest(appAgreementsRequest.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast holds because getAgreements is the only place here that sends a request with
        // this callback. The URL is read from the request object, not from the response.
        String url = ((AppAgreementsRequest)request).getUrl();
        UrlHandler.redirect(this, url);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restErrorDescription) {
        // Returning false leaves the error unmarked as handled here, so no redirect happens.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
