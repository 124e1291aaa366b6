/*
 * Shows the outcome of a parking card application as one line of text: a caller passes the queue
 * ranking as a string extra through actionActivity, and onCreate puts it into the plain layout's
 * text view through a formatted string resource.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * 月卡申请结果：显示申请在队列中的排名。
 */
public class ParkApplyResultActivity extends BaseFragmentActivity {
    private static final String KEY_RANKING = "ranking";

    /**
     * The ranking travels as a String; UploadIDActivity builds it with String.valueOf of a boxed
     * Integer, so a missing ranking arrives here as the text "null".
     */
    public static void actionActivity(Context context, String ranking) {
        Intent intent = new Intent(context, ParkApplyResultActivity.class);
        intent.putExtra(KEY_RANKING, ranking);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_apply_result));

        TextView tvRanking = (TextView) findViewById(R.id.tv_plain);
        tvRanking.setText(getString(R.string.apply_result_ranking, getIntent().getStringExtra(KEY_RANKING)));
    }
}
