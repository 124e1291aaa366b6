package com.taltevo.android.vendor.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.events.launchpad.LaunchpadUpdateEvent;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutController;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The home tab: the launch pad of the current scene. LaunchPadLayoutController builds it from the
 * layout the server holds under LAYOUT_NAME (from the cache first), its widgets scroll under the
 * toolbar, which fades in over the banner's height, and the widgets placed at the bottom stay
 * below. A scene change reloads the layout and every widget's data.
 */
public class LaunchPadFragment extends BaseFragment implements RequestHandler,
        TaltevoApp.OnContextChangedListener, LaunchPadLayoutController.OnLayoutListener {
    public static final String LAYOUT_NAME = "HomeLayout";
    public static final String ITEM_LOCATION = "/home";

    private LaunchPadLayoutController mController;
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mController = new LaunchPadLayoutController(getActivity(), this, LAYOUT_NAME, ITEM_LOCATION, this);
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        mScrollView = new ScrollView(getActivity()) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                updateToolbarAlpha();
            }
        };
        mScrollView.addView(mController.getView());
        view.addView(mScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view.addView(mController.getFootView());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TaltevoApp.bindContext(this);
        updateToolbarAlpha();
        mController.update();
    }

    @Override
    public void onDestroyView() {
        mController.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void call(Request request) {
        executeRequest(request);
    }

    @Override
    public void onContextChanged() {
        if (!isAdded() || null == mController) {
            return;
        }
        mController.update();
        EventBus.getDefault().post(new LaunchpadUpdateEvent());
    }

    /** The toolbar is clear over the top of the banner and opaque once it has scrolled away. */
    private void updateToolbarAlpha() {
        if (!(getActivity() instanceof MainActivity) || null == ((MainActivity) getActivity()).getMainFragment()) {
            return;
        }
        MainActivity main = (MainActivity) getActivity();
        int alpha = main.updateToolbarAlphaByDistance(this, mScrollView.getScrollY());
        main.recordToolBarAlpha(MainFragmentPagerAdapter.getSectionPosition(ComboType.LAUNCHPAD.getClazz()), alpha);
    }

    @Override
    public void onLayoutStart() {
    }

    @Override
    public void onLayoutFinished() {
    }

    @Override
    public void onLayoutFailed() {
    }

    @Override
    public void onLayoutEmpty() {
    }

    /** The server's layout differs from the one shown: the launch pad is built anew from it. */
    @Override
    public void onLayoutChanged() {
        ViewGroup view = (ViewGroup) getView();
        if (null == view) {
            return;
        }
        mController.onDestroy();
        mScrollView.removeAllViews();
        view.removeViewAt(1);
        mController = new LaunchPadLayoutController(getActivity(), this, LAYOUT_NAME, ITEM_LOCATION, this);
        mScrollView.addView(mController.getView());
        view.addView(mController.getFootView());
        mController.update();
    }
}
