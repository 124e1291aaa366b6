/*
 * Shows one park enterprise passed in as JSON: actionActivity puts the JSON under KEY_JSON, and
 * onCreate parses it into an EnterpriseDetailDTO and fills the avatar, name, address and phone
 * views from it. The title and the name view both show the enterprise name. Address and phone hide
 * when they are empty, and the screen closes at once if parsing gives no DTO.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;

/**
 * 园区企业详情：头像、名称、地址和联系电话，来自列表传入的 JSON。
 */
public class EnterpriseDetailsActivity extends BaseFragmentActivity {
    private static final String KEY_JSON = "json";

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, EnterpriseDetailsActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_details);

        // If parsing gives null, the activity finishes and returns before any getter is called on
        // the DTO.
        EnterpriseDetailDTO dto = GsonHelper.fromJson(getIntent().getStringExtra(KEY_JSON), EnterpriseDetailDTO.class);
        if (null == dto) {
            finish();
            return;
        }
        setTitle(dto.getEnterpriseName());
        RequestManager.applyPortrait((ImageView) findViewById(R.id.img_avatar), dto.getAvatarUrl());
        ((TextView) findViewById(R.id.tv_name)).setText(dto.getEnterpriseName());
        setOptionalText((TextView) findViewById(R.id.tv_address), dto.getAddress());
        setOptionalText((TextView) findViewById(R.id.tv_phone), dto.getContactPhone());
    }

    /**
     * Sets the text, then hides the view when the text is null or empty, so an enterprise without
     * an address or phone leaves no blank row; the list adapter uses the same rule.
     */
    private static void setOptionalText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
