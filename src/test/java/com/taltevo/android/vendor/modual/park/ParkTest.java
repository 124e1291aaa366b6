package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.LogonCommandResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking hub the launch pad opens by its route (zl://parking/query): the community's lots,
 * the cards of a plate, the lock info of a parked car and the monthly-card application.
 * The stub's lots: "North Lot" (queues applications, takes temporary fees, locks; plate 京A12345
 * has a card there and is parked) and "South Lot" (no applications, no temporary fees, no locks).
 */
public class ParkTest extends AppTestBase {
    private static final String PHONE = "13900139001";
    private MainActivity main;

    /** Recharging a plate with a card opens that card; the plate is filled in the next time. */
    @Test
    public void rechargeOpensThePlatesCard() throws Exception {
        Activity park = openPark(home(PHONE));
        assertEquals("Maple Court North Lot", text(park, R.id.text_title));
        type(park, R.id.et_car_no, "12345");
        click(park, R.id.recharge_container);

        Activity card = waitForNext();
        assertEquals(CardRechargeActivity.class, card.getClass());
        assertTrue(text(card, R.id.tv_plain).contains("京A12345"));
        assertTrue(text(card, R.id.tv_plain).contains("Li Wei"));

        Activity again = openPark(card);
        assertEquals("京", text(again, R.id.tv_car_area_prefix));
        assertEquals("A", text(again, R.id.tv_car_area_code));
        assertEquals("12345", text(again, R.id.et_car_no));
    }

    /**
     * A plate without a card pays a temporary fee where the lot takes them, and is offered a
     * card where it doesn't; the lot picked from the title stays picked.
     */
    @Test
    public void aPlateWithoutACardFollowsTheLot() throws Exception {
        Activity park = openPark(home(PHONE));
        type(park, R.id.et_car_no, "99999");
        click(park, R.id.recharge_container);
        Activity temp = waitForNext();
        assertEquals(TempCardRechargeActivity.class, temp.getClass());
        assertTrue(text(temp, R.id.tv_plain).contains("京A99999"));

        clickLater(park, R.id.text_title);
        PopupWindow lots = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) lots.getContentView().findViewById(R.id.lv_group);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("Maple Court South Lot", text(park, R.id.text_title));
        // The south lot takes no applications and locks nothing.
        assertEquals(View.GONE, park.findViewById(R.id.apply_card_container).getVisibility());
        assertEquals(View.GONE, park.findViewById(R.id.lock_container).getVisibility());

        clickLater(park, R.id.recharge_container);
        waitForDialog(park, app.getString(R.string.dialog_open_card_msg));

        assertEquals("Maple Court South Lot", text(openPark(park), R.id.text_title));
    }

    /** The lock card needs a plate, then shows the parked car or says the car is not in the lot. */
    @Test
    public void lockShowsTheParkedCarOnly() throws Exception {
        Activity park = openPark(home(PHONE));
        click(park, R.id.lock_container);
        assertEquals(app.getString(R.string.car_no_input_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(park, R.id.et_car_no, "99999");
        clickLater(park, R.id.lock_container);
        waitForDialog(park, "该车当前不在场").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(park, R.id.et_car_no, "12345");
        clickLater(park, R.id.lock_container);
        Activity lock = waitForNext();
        assertEquals(LockActivity.class, lock.getClass());
        assertTrue(text(lock, R.id.tv_plain).contains("京A12345"));
        assertTrue(text(lock, R.id.tv_plain).contains(app.getString(R.string.unlocked)));
    }

    /**
     * A resident with an address applies for a monthly card in the queueing lot: the result
     * screen shows the place in the queue, and the same plate can't apply twice.
     */
    @Test
    public void applyingQueuesTheCardAndShowsTheRanking() throws Exception {
        Activity form = applicationForm();
        assertEquals("Maple Court North Lot", text(form, R.id.tv_parking_lot));
        assertEquals("54321", text(form, R.id.et_car_no));
        waitFor(() -> text(form, R.id.tv_card_request_tip).equals("Cards are given in the order of the queue."));

        click(form, R.id.btn_apply);
        waitForDialog(form, "请确认您的车牌号").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity result = waitForNext();
        assertEquals(ParkApplyResultActivity.class, result.getClass());
        assertEquals(app.getString(R.string.apply_result_ranking, "1"), text(result, R.id.tv_plain));

        clickLater(form, R.id.btn_apply);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("京A54321"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("无法重复申请"));
    }

    /** The server refuses a plate another resident has queued: its message shows, the form stays. */
    @Test
    public void aRefusedApplicationShowsTheServersMessage() throws Exception {
        JsonObject other = addResident("13900139002", "park-pass2", "Other");
        String otherToken = other.get("loginToken").getAsString();
        JsonObject lot = post("/parking/listParkingLots", "{\"ownerType\":\"community\",\"ownerId\":"
                + firstCommunity() + "}", otherToken).getAsJsonArray("response").get(0).getAsJsonObject();
        post("/parking/requestParkingCard", "{\"ownerType\":\"community\",\"ownerId\":" + lot.get("ownerId")
                + ",\"parkingLotId\":" + lot.get("id") + ",\"plateNumber\":\"京A54321\"}", otherToken);

        Activity form = applicationForm();
        click(form, R.id.btn_apply);
        waitForDialog(form, "请确认您的车牌号").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "This car is already in the queue".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    /** A resident without an address is asked to add one before applying. */
    @Test
    public void applyingNeedsAnAddress() throws Exception {
        Activity park = openPark(home(PHONE));
        click(park, R.id.apply_card_container);
        waitForDialog(park, app.getString(R.string.access_need_address));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * The application form a resident with an address (in its family's scene) opens from the
     * north lot's card, with plate 京A54321 typed on the hub.
     */
    private Activity applicationForm() throws Exception {
        JsonObject logon = addResident(PHONE, "park-pass1", "Parker");
        post("/address/claimAddress", "{\"communityId\":" + firstCommunity()
                + ",\"buildingName\":\"Building 1\",\"apartmentName\":\"101\"}", logon.get("loginToken").getAsString());
        LocalPreferences.logonSuccess(app, PHONE, GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));
        launch();
        MainActivity main = (MainActivity) next();
        waitFor(() -> main.getMainFragment() != null && main.getMainFragment().isResumed());
        chooseScene(main, "Building 1 - 101");

        Activity park = openPark(main);
        type(park, R.id.et_car_no, "54321");
        click(park, R.id.apply_card_container);
        Activity form = next();
        assertEquals(ApplyCardActivity.class, form.getClass());
        return form;
    }

    private long firstCommunity() throws Exception {
        return post("/address/listNearbyCommunities", "{}", null)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** Every test's home screen has the launch-pad item that opens the park hub. */
    @Before
    public void parkingItem() throws Exception {
        launchPadItem("Parking", ActionType.PARKING, null);
    }

    /**
     * Opens the hub with the home screen's launch-pad item (from another screen: back on the home
     * screen), and waits for the lot list.
     */
    private Activity openPark(Activity from) throws Exception {
        if (from instanceof MainActivity) {
            main = (MainActivity) from;
        }
        Activity park = openFromLaunchPad(main, "Parking");
        waitFor(() -> !text(park, R.id.text_title).isEmpty());
        return park;
    }

    private Activity waitForNext() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** The dialog of this screen showing a message with this text. */
    private static AlertDialog waitForDialog(Activity screen, String text) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context owner = dialog.getContext();
                while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                TextView message = dialog.findViewById(android.R.id.message);
                if (owner == screen && dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
