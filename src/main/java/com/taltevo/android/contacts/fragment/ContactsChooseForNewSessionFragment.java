package com.taltevo.android.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact picker for a new chat session.
 */
public class ContactsChooseForNewSessionFragment extends BaseFragment {

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra("fragmentName", ContactsChooseForNewSessionFragment.class.getName());
        intent.putExtra("displayName", activity.getString(R.string.ui2_title_new_session));
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui2_activity_plain, container, false);
    }

    /**
     * Contact lists arrive as a map posted on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListContactMapEvent(Map event) {
        // This screen lists nothing yet, so there is nothing to refresh.
    }
}
