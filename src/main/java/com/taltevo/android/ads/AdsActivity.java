package com.taltevo.android.ads;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.rest.launchpad.ActionType;

/**
 * The launch ad's screen, opened over the home screen by the route Ads builds: the preloaded
 * file (url) shows for timeout seconds, a tap opens the ad's action (action, actionData), and
 * skip, when supportSkip, ends it early. This class shows a picture ("zl://internal/ads/poster");
 * AdsVideoActivity plays a video.
 */
@Router(value = "internal/ads/poster", longParams = {"timeout"}, byteParams = {"action"})
public class AdsActivity extends BaseFragmentActivity {
    private final Handler handler = new Handler();
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        View content = showContent(getIntent().getStringExtra("url"));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAction();
            }
        });

        View skip = findViewById(R.id.ads_skip);
        skip.setVisibility(Boolean.parseBoolean(getIntent().getStringExtra("supportSkip")) ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        handler.postDelayed(timeUp, getIntent().getLongExtra("timeout", 0) * 1000);
    }

    /**
     * Shows the local file at path; answers the view that takes the tap.
     */
    protected View showContent(String path) {
        ImageView poster = (ImageView) findViewById(R.id.ads_poster);
        poster.setImageBitmap(BitmapFactory.decodeFile(path));
        return poster;
    }

    private void openAction() {
        byte action = getIntent().getByteExtra("action", ActionType.NONE.getCode());
        if (action == ActionType.NONE.getCode()) {
            return;
        }
        DispatchingController.forward(this, action, "", getIntent().getStringExtra("actionData"));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeUp);
        super.onDestroy();
    }
}
