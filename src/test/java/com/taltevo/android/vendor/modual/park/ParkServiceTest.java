package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.EncryptUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking hub's own screens for plate 京A12345, which has a card in the north lot and is
 * parked there: locking the car, recharging the card and the recharge history.
 */
public class ParkServiceTest extends AppTestBase {
    private static final String PHONE = "13900139011";

    /** The lock screen locks the car and unlocks it again; the server keeps the state. */
    @Test
    public void theCarIsLockedAndUnlocked() throws Exception {
        Activity park = openPark(home(PHONE));
        Activity lock = fromHub(park, R.id.lock_container);
        assertEquals(LockActivity.class, lock.getClass());
        assertEquals(app.getString(R.string.park_lock_car), text(lock, R.id.btn_submit));

        click(lock, R.id.btn_submit);
        waitFor(() -> text(lock, R.id.ui2_tv_plain).contains(app.getString(R.string.w2ven_locked)));
        assertEquals(app.getString(R.string.park_unlock_car), text(lock, R.id.btn_submit));
        Activity again = fromHub(park, R.id.lock_container);
        assertTrue(text(again, R.id.ui2_tv_plain).contains(app.getString(R.string.w2ven_locked)));

        clickLater(again, R.id.btn_submit);
        waitFor(() -> text(again, R.id.ui2_tv_plain).contains(app.getString(R.string.w2ven_unlocked)));
    }

    /** A recharge needs a rate; the order goes to payment, which answers unpaid. */
    @Test
    public void aCardRechargeIsOrderedAndLeftUnpaid() throws Exception {
        Activity park = openPark(home(PHONE));
        Activity card = fromHub(park, R.id.recharge_container);
        assertEquals(CardRechargeActivity.class, card.getClass());
        ListView rates = (ListView) card.findViewById(R.id.list);
        waitFor(() -> rates.getCount() == 3);
        click(card, R.id.btn_submit);
        assertEquals(app.getString(R.string.park_recharge_choose_rate), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);

        rates.performItemClick(rates.getChildAt(1), 1, 1);
        clickLater(card, R.id.btn_submit);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity pay = next();
        assertEquals("850", text(pay, R.id.et_pay_amount));
        click(pay, R.id.btn_pay);
        assertEquals(app.getString(R.string.toast_pay_unpaid), ShadowToast.getTextOfLatestToast());

        ListView records = history(park);
        waitFor(() -> records.getCount() == 1);
        assertTrue(String.valueOf(records.getItemAtPosition(0)).contains(app.getString(R.string.park_recharge_unpaid)));
    }

    /** The history lists the user's orders in the lot, newest first. */
    @Test
    public void theHistoryListsTheLotsOrders() throws Exception {
        Activity park = openPark(home(PHONE));
        String token = post("/user/logon", "{\"userIdentifier\":\"" + PHONE + "\",\"password\":\""
                + EncryptUtils.digestSHA256("secret1") + "\"}", null).getAsJsonObject("response").get("loginToken").getAsString();
        JsonObject lot = post("/parking/listParkingLots", "{\"ownerType\":\"community\",\"ownerId\":"
                + post("/address/listNearbyCommunities", "{}", null).getAsJsonArray("response").get(0).getAsJsonObject().get("id")
                + "}", token).getAsJsonArray("response").get(0).getAsJsonObject();
        for (String rate : new String[] {"r1-", "r12-"}) {
            post("/parking/createParkingRechargeOrder", "{\"parkingLotId\":" + lot.get("id") + ",\"plateNumber\":\"京A12345\","
                    + "\"rateToken\":\"" + rate + lot.get("id") + "\"}", token);
        }

        ListView records = history(park);
        waitFor(() -> records.getCount() == 2);
        assertTrue(String.valueOf(records.getItemAtPosition(0)).contains("12个月"));
        assertTrue(String.valueOf(records.getItemAtPosition(1)).contains("1个月"));
    }

    private ListView history(Activity park) throws Exception {
        clickLater(park, R.id.recharge_record_container);
        Activity history = next();
        assertEquals(RechargeRecordActivity.class, history.getClass());
        return (ListView) history.findViewById(R.id.list);
    }

    /** Types the plate 12345 on the hub and taps one of its cards; answers the screen it opens. */
    private Activity fromHub(Activity park, int card) throws Exception {
        type(park, R.id.et_car_no, "12345");
        clickLater(park, card);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** Opens the hub the way a launch-pad item does, and waits for the lot list. */
    private Activity openPark(Activity from) throws Exception {
        // LAUNCHPAD: tap the launch-pad item once issue 7 lands
        Router.open(from, "zl://parking/query?displayName=Parking");
        Activity park = next();
        waitFor(() -> !text(park, R.id.text_title).isEmpty());
        return park;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
