/*
 * Drives the app's parking screens under Robolectric against the stub server from AppTestBase.
 * Before each test parkingItem puts a "Parking" item on the launch pad; each test opens the hub
 * with openPark, types a plate, taps one of the hub's cards through fromHub or fromHubAs, and
 * follows each started screen with next(). Some tests first seed server state by posting directly
 * with a login token (logon, lots, recharge orders, card requests), then check that the app's
 * screens show it. The hub's title must be filled before a plate is typed, which openPark waits
 * for.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The parking hub's own screens for plate 京A12345, which has a card in the north lot and is
 * parked there: locking the car, recharging the card and the recharge history.
 */
public class ParkServiceTest extends AppTestBase {
    /**
     * Account every test logs on with, through home() and, in some tests, straight against the
     * server.
     */
    private static final String PHONE = "13900139011";

    /** The lock screen locks the car and unlocks it again; the server keeps the state. */
    @Test
    public void theCarIsLockedAndUnlocked() throws Exception {
        Activity park = openPark(home(PHONE));
        Activity lock = fromHub(park, R.id.lock_container);
        assertEquals(LockActivity.class, lock.getClass());
        // The button starts with the lock label, so the seeded car starts unlocked.
        assertEquals(app.getString(R.string.park_lock_car), text(lock, R.id.btn_submit));

        click(lock, R.id.btn_submit);
        // The new state is read back from the screen's text once the server answers, so the test
        // polls instead of checking at once.
        waitFor(() -> text(lock, R.id.tv_plain).contains(app.getString(R.string.locked)));
        assertEquals(app.getString(R.string.park_unlock_car), text(lock, R.id.btn_submit));
        // Reopening the lock screen fetches the state again; seeing "locked" there shows the
        // server kept it, not just the first screen.
        Activity again = fromHub(park, R.id.lock_container);
        assertTrue(text(again, R.id.tv_plain).contains(app.getString(R.string.locked)));

        clickLater(again, R.id.btn_submit);
        waitFor(() -> text(again, R.id.tv_plain).contains(app.getString(R.string.unlocked)));
    }

    /** A recharge needs a rate; the order goes to payment, which answers unpaid. */
    @Test
    public void aCardRechargeIsOrderedAndLeftUnpaid() throws Exception {
        Activity park = openPark(home(PHONE));
        Activity card = fromHub(park, R.id.recharge_container);
        assertEquals(CardRechargeActivity.class, card.getClass());
        ListView rates = (ListView) card.findViewById(R.id.list);
        // The card's rates load asynchronously; three are expected from the stub.
        waitFor(() -> rates.getCount() == 3);
        // With no rate picked, submit only toasts and starts no screen.
        click(card, R.id.btn_submit);
        assertEquals(app.getString(R.string.park_recharge_choose_rate), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);

        // Picks the second rate; the payment screen is expected to carry 850 as its amount.
        rates.performItemClick(rates.getChildAt(1), 1, 1);
        clickLater(card, R.id.btn_submit);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity pay = next();
        assertEquals("850", text(pay, R.id.et_pay_amount));
        click(pay, R.id.btn_pay);
        // Payment answers unpaid, so the order stays unpaid and the history shows it as such.
        assertEquals(app.getString(R.string.toast_pay_unpaid), ShadowToast.getTextOfLatestToast());

        ListView records = history(park);
        waitFor(() -> records.getCount() == 1);
        assertTrue(String.valueOf(records.getItemAtPosition(0)).contains(app.getString(R.string.park_recharge_unpaid)));
    }

    /**
     * A car without a card pays the lot's temporary fee for the hours begun (payment answers
     * unpaid); a plate that is not in the lot has nothing to pay.
     */
    @Test
    public void aTemporaryFeeIsShownAndLeftUnpaid() throws Exception {
        Activity park = openPark(home(PHONE));
        // Plate 67890 has no card, so the recharge card opens the temporary-fee screen instead of
        // the card recharge.
        type(park, R.id.et_car_no, "67890");
        Activity temp = fromHubAs(park, R.id.recharge_container);
        assertEquals(TempCardRechargeActivity.class, temp.getClass());
        waitFor(() -> text(temp, R.id.tv_plain).contains("应缴：15元"));
        click(temp, R.id.btn_submit);
        Activity pay = next();
        assertEquals("15", text(pay, R.id.et_pay_amount));
        click(pay, R.id.btn_pay);
        assertEquals(app.getString(R.string.toast_pay_unpaid), ShadowToast.getTextOfLatestToast());

        // Plate 99999 is not in the lot: the screen still shows the plate, toasts, and disables
        // submit.
        type(park, R.id.et_car_no, "99999");
        Activity visitor = fromHubAs(park, R.id.recharge_container);
        waitFor(() -> "This car is not in the lot".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(visitor, R.id.tv_plain).contains("京A99999"));
        assertFalse(visitor.findViewById(R.id.btn_submit).isEnabled());
    }

    /** The history lists the user's orders in the lot, newest first. */
    @Test
    public void theHistoryListsTheLotsOrders() throws Exception {
        Activity park = openPark(home(PHONE));
        // Logs on straight to the server for a token; the password goes as its SHA-256 digest.
        String token = post("/user/logon", "{\"userIdentifier\":\"" + PHONE + "\",\"password\":\""
                + EncryptUtils.digestSHA256("secret1") + "\"}", null).getAsJsonObject("response").get("loginToken").getAsString();
        // Nested request: the first nearby community's id picks the owner, and the first of its
        // lots is used.
        JsonObject lot = post("/parking/listParkingLots", "{\"ownerType\":\"community\",\"ownerId\":"
                + post("/address/listNearbyCommunities", "{}", null).getAsJsonArray("response").get(0).getAsJsonObject().get("id")
                + "}", token).getAsJsonArray("response").get(0).getAsJsonObject();
        // Each rate token joins a prefix with the lot id; the r12- order is made last, so the
        // newest-first history shows it at position 0.
        for (String rate : new String[] {"r1-", "r12-"}) {
            post("/parking/createParkingRechargeOrder", "{\"parkingLotId\":" + lot.get("id") + ",\"plateNumber\":\"京A12345\","
                    + "\"rateToken\":\"" + rate + lot.get("id") + "\"}", token);
        }

        ListView records = history(park);
        waitFor(() -> records.getCount() == 2);
        assertTrue(String.valueOf(records.getItemAtPosition(0)).contains("12个月"));
        assertTrue(String.valueOf(records.getItemAtPosition(1)).contains("1个月"));
    }

    /**
     * The east lot checks applications by hand: the form goes on to the lot's agreement, once
     * agreed to the ID upload, which needs a photo; the request joins the user's earlier one in
     * the progress list.
     */
    @Test
    public void anApplicationUploadsTheIdAndShowsInTheProgress() throws Exception {
        // addResident registers the user and answers its logon, whose token seeds the server
        // below.
        JsonObject logon = addResident(PHONE, "secret1", "Parker");
        String token = logon.get("loginToken").getAsString();
        long community = post("/address/listNearbyCommunities", "{}", null).getAsJsonArray("response")
                .get(0).getAsJsonObject().get("id").getAsLong();
        // Claiming an address lets this resident apply for a card.
        post("/address/claimAddress", "{\"communityId\":" + community
                + ",\"buildingName\":\"Building 1\",\"apartmentName\":\"101\"}", token);
        // Position 2 of the server's lot list is the east lot.
        JsonObject east = post("/parking/listParkingLots", "{\"ownerType\":\"community\",\"ownerId\":" + community + "}", token)
                .getAsJsonArray("response").get(2).getAsJsonObject();
        // An earlier request for another plate, so the request made in the app ranks second.
        post("/parking/requestParkingCard", "{\"ownerType\":\"community\",\"ownerId\":" + community
                + ",\"parkingLotId\":" + east.get("id") + ",\"plateNumber\":\"京A11111\"}", token);
        // The home screen reuses this logon, and the address's scene is chosen so the app applies
        // as that resident.
        MainActivity main = home(PHONE, logon);
        chooseScene(main, "Building 1 - 101");

        Activity park = openPark(main);
        // The title opens a popup of lots; its third row is the east lot, matching the server's
        // position 2.
        clickLater(park, R.id.text_title);
        ListView lots = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_group);
        lots.performItemClick(lots.getChildAt(2), 2, lots.getItemIdAtPosition(2));
        assertEquals("Maple Court East Lot", text(park, R.id.text_title));
        type(park, R.id.et_car_no, "54321");
        clickLater(park, R.id.apply_card_container);
        Activity form = next();
        // The tip arrives from the server for the chosen lot, so it is polled.
        waitFor(() -> text(form, R.id.tv_card_request_tip).equals("Please upload the owner's ID card."));
        click(form, R.id.btn_apply);
        // The plate confirmation shows asynchronously; confirmDialog answers null until then.
        waitFor(() -> confirmDialog() != null);
        confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click run and start the agreement before next() reads it.
        idle();
        Activity agreement = next();
        assertEquals(AgreementActivity.class, agreement.getClass());
        // The agreement page is loaded from the stub server's base URL.
        assertEquals(server.baseUrl() + "/parking-agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
        clickLater(agreement, R.id.btn_agree);
        Activity upload = next();
        assertEquals(UploadIDActivity.class, upload.getClass());
        assertTrue(text(upload, R.id.tv_plain).contains("京A54321"));

        // Submitting without a photo only toasts.
        click(upload, R.id.btn_submit);
        assertEquals(app.getString(R.string.park_no_id_photo), ShadowToast.getTextOfLatestToast());
        clickLater(upload, R.id.tv_id_photo);
        // Answers the picture picker with the "id-card" image.
        choosePicture(upload, "id-card");
        clickLater(upload, R.id.btn_submit);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity result = next();
        assertEquals(ParkApplyResultActivity.class, result.getClass());
        // Ranking 2 follows from the request seeded before the app was opened.
        assertEquals(app.getString(R.string.apply_result_ranking, "2"), text(result, R.id.tv_plain));

        // The form is still open under the finished flow, and its progress entry lists both
        // requests.
        clickLater(form, R.id.application_progress_container);
        Activity progress = next();
        assertEquals(ApplyProgressActivity.class, progress.getClass());
        ListView requests = (ListView) progress.findViewById(R.id.list);
        waitFor(() -> requests.getCount() == 2);
        // Only the first line of the second request's text is compared.
        assertEquals("京A54321 排队第2位", String.valueOf(requests.getItemAtPosition(1)).split("\n")[0]);
    }

    /** The form's confirmation of the plate, once it shows. */
    private static AlertDialog confirmDialog() {
        // Scans every dialog shown so far, so a closed one with the same message is passed over by
        // the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().contains("请确认您的车牌号")) {
                return (AlertDialog) dialog;
            }
        }
        // Null lets callers poll with waitFor until the dialog appears.
        return null;
    }

    /**
     * Opens the recharge history from the hub's records card and answers its list.
     */
    private ListView history(Activity park) throws Exception {
        clickLater(park, R.id.recharge_record_container);
        Activity history = next();
        assertEquals(RechargeRecordActivity.class, history.getClass());
        return (ListView) history.findViewById(R.id.list);
    }

    /** Types the plate 12345 on the hub and taps one of its cards; answers the screen it opens. */
    private Activity fromHub(Activity park, int card) throws Exception {
        type(park, R.id.et_car_no, "12345");
        return fromHubAs(park, card);
    }

    /** Taps one of the hub's cards for the plate typed; answers the screen it opens. */
    private Activity fromHubAs(Activity park, int card) throws Exception {
        // The next screen starts only after an asynchronous step, so the test waits for it before
        // taking it.
        clickLater(park, card);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    @Before
    public void parkingItem() throws Exception {
        // The parking item needs no extra data, so none is passed.
        launchPadItem("Parking", ActionType.PARKING, null);
    }

    /** Opens the hub from its launch-pad item, and waits for the lot list. */
    private Activity openPark(MainActivity main) throws Exception {
        Activity park = openFromLaunchPad(main, "Parking");
        // The title fills in once the lot list has loaded; typing a plate before that would race
        // it.
        waitFor(() -> !text(park, R.id.text_title).isEmpty());
        return park;
    }

    /**
     * Text of a view on this screen, which must be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
