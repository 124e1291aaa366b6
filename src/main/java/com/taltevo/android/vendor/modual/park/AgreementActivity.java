/*
 * Shows the monthly-card agreement page in a WebView as a step before the ID upload screen.
 * actionActivity builds the intent with UploadIDActivity's own builder and adds the page URL. When
 * the user agrees, that same intent is copied, retargeted to UploadIDActivity without the URL, and
 * started, so the application data passes through unchanged.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 月卡申请协议：显示协议页面，同意后进入上传身份证，申请资料原样带过去。
 */
public class AgreementActivity extends BaseFragmentActivity {
    private static final String KEY_AGREEMENT_URL = "agreementUrl";

    public static void actionActivity(Context context, long parkingLotId, Long organizationId, String plateNumber,
                                      String organizationName, long carSeriesId, String carSeriesName, String carBrand,
                                      String carColor, int flowMode, String agreementUrl) {
        // Reusing UploadIDActivity's builder puts every extra under the keys that screen reads;
        // only the target class differs.
        Intent intent = UploadIDActivity.buildIntent(context, AgreementActivity.class, parkingLotId, organizationId,
                plateNumber, organizationName, carSeriesId, carSeriesName, carBrand, carColor, flowMode);
        intent.putExtra(KEY_AGREEMENT_URL, agreementUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitle(getString(R.string.title_agreement));

        WebView webView = (WebView) findViewById(R.id.wv_agreement);
        // Links of the agreement stay inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_AGREEMENT_URL));

        findViewById(R.id.btn_agree).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Copying this screen's intent carries every application extra on to the next
                // step.
                Intent intent = new Intent(getIntent());
                intent.setClass(AgreementActivity.this, UploadIDActivity.class);
                // The URL is needed only by this screen.
                intent.removeExtra(KEY_AGREEMENT_URL);
                startActivity(intent);
                // Finishing means pressing back from the upload screen skips the agreement.
                finish();
            }
        });
    }
}
