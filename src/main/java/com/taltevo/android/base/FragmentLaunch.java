package com.taltevo.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Screen that hosts one fragment: the class named by the extra "fragmentName", given the
 * intent's extras as its arguments. The extra "displayName", if any, is the title.
 */
public class FragmentLaunch extends BaseFragmentActivity {
    public static final String KEY_FRAGMENT_NAME = "fragmentName";

    public static void launch(Context context, Class<? extends Fragment> fragment) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragment.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mActionBarTitle) {
            setTitle(mActionBarTitle);
        }

        // After a restart the fragment manager restores the fragment itself.
        if (null != savedInstanceState) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT_NAME),
                getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
    }
}
