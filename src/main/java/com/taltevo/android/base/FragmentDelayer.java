/*
 * Pager page that builds its real fragment lazily: onCreateView gives an empty frame with a stable
 * id, and the content fragment is added into it once the page is both created and visible to the
 * user, whichever of onViewCreated or setUserVisibleHint comes last. The container id is kept in
 * saved state across restarts, so a restored child fragment finds its frame again.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page of a pager that makes its real fragment only when the page is first shown to the user,
 * so pages never looked at cost nothing. getFragment() is that fragment, null until then.
 */
public class FragmentDelayer extends Fragment {
    private static final String KEY_FRAGMENT_NAME = "delayer_fragment_name";
    private static final String KEY_FRAGMENT_ARGS = "delayer_fragment_args";
    private static final String TAG_CONTENT = "delayer_content";
    private static final String KEY_CONTAINER_ID = "delayer_container_id";

    private Fragment mFragment;
    private int mContainerId;

    public static FragmentDelayer newInstance(String fragmentName, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FRAGMENT_NAME, fragmentName);
        bundle.putBundle(KEY_FRAGMENT_ARGS, args);
        FragmentDelayer delayer = new FragmentDelayer();
        delayer.setArguments(bundle);
        return delayer;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // After a restart the saved id is reused, because the child fragment manager puts the
        // restored content fragment back into the view with that id.
        if (0 == mContainerId && null != savedInstanceState) {
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID);
        }
        if (0 == mContainerId) {
            mContainerId = View.generateViewId();
        }
        layout.setId(mContainerId);
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A content fragment restored by the child manager is picked up here, so attachFragment
        // does not add a second one.
        mFragment = getChildFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (getUserVisibleHint()) {
            attachFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists there is no container to add into; onViewCreated attaches
        // instead.
        if (isVisibleToUser && null != getView()) {
            attachFragment();
        }
    }

    private void attachFragment() {
        if (null != mFragment) {
            return;
        }
        mFragment = Fragment.instantiate(getContext(), getArguments().getString(KEY_FRAGMENT_NAME),
                getArguments().getBundle(KEY_FRAGMENT_ARGS));
        // The commit may run after state has been saved, when a plain commit would throw.
        getChildFragmentManager().beginTransaction()
                .add(getView().getId(), mFragment, TAG_CONTENT)
                .commitAllowingStateLoss();
    }
}
