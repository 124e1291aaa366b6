package com.taltevo.android.vendor.modual.enterprisesettled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.activity.BuildingDetailActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.activity.PublishLeaseInfoActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ApplySettledFragment;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ListForRentsFragment;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Enterprise settlement in the resident's community (Maple Court), which offers two offices for
 * rent: one in Building 1 (100 m2, 5000 a month) and one in Building 2.
 */
public class EnterpriseSettledTest extends AppTestBase {
    private static final String PHONE = "13900139021";

    /** The rents tab lists both offices; a tapped one shows its detail with the rent. */
    @Test
    public void theRentsAreListedAndOneIsShown() throws Exception {
        FragmentActivity settled = openSettled(home(PHONE));
        ListView rents = list(settled, ListForRentsFragment.class);
        waitFor(() -> rents.getAdapter().getCount() == 3); // two rents and the footer

        rents.performItemClick(rents.getChildAt(0), 0, 0);
        Activity detail = next();
        assertEquals(BuildingDetailActivity.class, detail.getClass());
        waitFor(() -> text(detail).startsWith("Building 1 101"));
        assertTrue(text(detail).contains("100㎡"));
        assertTrue(text(detail).contains("5000元/月"));
    }

    /** The filter's area bounds narrow the list to the larger office. */
    @Test
    public void theFilterNarrowsTheRents() throws Exception {
        FragmentActivity settled = openSettled(home(PHONE));
        ListView rents = list(settled, ListForRentsFragment.class);
        waitFor(() -> rents.getAdapter().getCount() == 3);
        clickLater(settled, R.id.filter_container);
        View filter = shadowOf(app).getLatestPopupWindow().getContentView();
        ((TextView) filter.findViewById(R.id.et_minimum_area)).setText("150");
        ((TextView) filter.findViewById(R.id.et_maximum_area)).setText("250");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        filter.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> rents.getAdapter().getCount() == 2);
        assertEquals("Building 2", ((TextView) rents.getAdapter().getView(0, null, rents).findViewById(R.id.name)).getText().toString());
    }

    /**
     * Asking to view an office opens the viewing records; records already open take in the next
     * request. An office is asked for once.
     */
    @Test
    public void viewingsAreAskedForAndRecorded() throws Exception {
        FragmentActivity settled = openSettled(home(PHONE));
        ListView rents = list(settled, ListForRentsFragment.class);
        waitFor(() -> rents.getAdapter().getCount() == 3);
        ListView records = viewing(rents, 0);
        waitFor(() -> records.getCount() == 1);
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("Building 1101", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("待处理", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("电话：" + PHONE, ((TextView) row.findViewById(R.id.phone)).getText().toString());

        viewing(rents, 1);
        waitFor(() -> records.getCount() == 2);

        rents.performItemClick(rents.getChildAt(1), 1, 1);
        Activity again = next();
        clickLater(again, R.id.btn_submit);
        waitFor(() -> "You have asked to view this space already".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the office at this row of the list, asks to view it; answers the records list that opens. */
    private ListView viewing(ListView rents, int position) throws Exception {
        rents.performItemClick(rents.getChildAt(position), position, position);
        Activity detail = next();
        waitFor(() -> !text(detail).equals(app.getString(R.string.plain_empty)));
        clickLater(detail, R.id.btn_submit);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity records = next();
        assertEquals(ShowingsRecordActivity.class, records.getClass());
        return (ListView) records.findViewById(R.id.list);
    }

    /** A community building's detail lists the offices offered in it. */
    @Test
    public void aBuildingShowsItsRents() throws Exception {
        FragmentActivity settled = openSettled(home(PHONE));
        ListView buildings = list(settled, ApplySettledFragment.class);
        waitFor(() -> buildings.getAdapter().getCount() == 4); // three buildings and the footer

        buildings.performItemClick(buildings.getChildAt(1), 1, 1);
        Activity detail = next();
        assertEquals("Building 2", text(detail));
        ListView rents = (ListView) detail.findViewById(R.id.list);
        waitFor(() -> rents.getCount() == 1);
        rents.performItemClick(rents.getChildAt(0), 0, 0);
        Activity rent = next();
        waitFor(() -> text(rent).startsWith("Building 2 202"));
    }

    /** A lease needs its building, room and area, and an amount, if given, that is a number; once published it joins the list. */
    @Test
    public void aPublishedLeaseIsListed() throws Exception {
        FragmentActivity settled = openSettled(home(PHONE));
        ListView rents = list(settled, ListForRentsFragment.class);
        waitFor(() -> rents.getAdapter().getCount() == 3);
        click(settled, R.id.publish_lease_info_container);
        Activity publish = next();
        assertEquals(PublishLeaseInfoActivity.class, publish.getClass());

        type(publish, R.id.et_building, "Building 3");
        click(publish, R.id.btn_submit);
        assertEquals(app.getString(R.string.rent_publish_need), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        type(publish, R.id.et_apartment, "301");
        type(publish, R.id.et_area, "80");
        type(publish, R.id.et_amount, ".");
        clickLater(publish, R.id.btn_submit);
        assertEquals(app.getString(R.string.toast_pay_amount_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        type(publish, R.id.et_amount, "3000");
        clickLater(publish, R.id.btn_submit);
        waitFor(publish::isFinishing);
        waitFor(() -> rents.getAdapter().getCount() == 4);
        assertEquals("Building 3", ((TextView) rents.getAdapter().getView(2, null, rents).findViewById(R.id.name)).getText().toString());
    }

    /** Cubicles are counted in stations, not in square metres. */
    @Test
    public void cubiclesShowTheirStations() throws Exception {
        launchPadItem("Cubicles", ActionType.ENTERPRISE_SETTLED, "{\"rentType\":\"office_cubicle\",\"rentAmountFlag\":1,\"isLeaseIssuerFlag\":0,\"areaSearchFlag\":0}");
        ListView rents = list((FragmentActivity) openFromLaunchPad(home(PHONE), "Cubicles"), ListForRentsFragment.class);
        waitFor(() -> rents.getAdapter().getCount() == 3);
        View row = rents.getAdapter().getView(0, null, rents);
        assertEquals("100个工位", ((TextView) row.findViewById(R.id.area)).getText().toString());
    }

    /** A first page that fails shows each tab's retry; a retry with the server back lists the buildings. */
    @Test
    public void aFailedFirstPageIsRetried() throws Exception {
        MainActivity main = home(PHONE);
        launchPadCell(main, "Settle in"); // the launch pad's own load is done
        server.setFailing(true);
        FragmentActivity settled = openSettled(main);
        View buildingsRetry = page(settled, ApplySettledFragment.class).findViewById(R.id.layout_msg);
        View rentsRetry = page(settled, ListForRentsFragment.class).findViewById(R.id.layout_msg);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the failure shows after a delay
            return buildingsRetry.getVisibility() == View.VISIBLE && rentsRetry.getVisibility() == View.VISIBLE;
        });

        server.setFailing(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buildingsRetry.performClick();
        ListView buildings = list(settled, ApplySettledFragment.class);
        waitFor(() -> buildings.getAdapter().getCount() == 4);
    }

    /** The list of one tab of the settlement screen. */
    private static ListView list(FragmentActivity settled, Class<? extends Fragment> tab) {
        return (ListView) page(settled, tab).findViewById(R.id.list_shots);
    }

    /** The view of one tab of the settlement screen. */
    private static View page(FragmentActivity settled, Class<? extends Fragment> tab) {
        Fragment pager = settled.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The home tab's item of enterprise settlement (rents shown, lease issuer, area search). */
    @Before
    public void settlementItem() throws Exception {
        launchPadItem("Settle in", ActionType.ENTERPRISE_SETTLED, "{\"rentType\":\"office\",\"rentAmountFlag\":"
                + TrueOrFalseFlag.TRUE.getCode() + ",\"isLeaseIssuerFlag\":" + TrueOrFalseFlag.TRUE.getCode()
                + ",\"areaSearchFlag\":" + TrueOrFalseFlag.TRUE.getCode() + "}");
    }

    /** Opens enterprise settlement from its launch-pad item. */
    private FragmentActivity openSettled(MainActivity main) throws Exception {
        return (FragmentActivity) openFromLaunchPad(main, "Settle in");
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_plain)).getText().toString();
    }
}
