/*
 * Drives the service-address flow under Robolectric from the web page to the address list and
 * back. serviceList opens a server page in the app's web view, invokes the bridge's
 * user.serviceAddressConfirm with callback id 7, and starts the list activity that call launched.
 * Each result travels back by hand through receiveResult: claim form to list, region picker to
 * claim form, and list to page. The fields are shared between serviceList and the tests: page and
 * listIntent let a test return the list's result to the page, and web gives the JavaScript the
 * page was answered with.
 */
package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.modual.address4service.ServiceAddressClaimActivity;
import com.taltevo.android.modual.address4service.ServiceInfoItem;
import com.taltevo.android.modual.address4service.ServiceInfoListActivity;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Service addresses, which a page of the app's server asks for through the JS bridge
 * (user.serviceAddressConfirm): the user's families and server-kept addresses to pick from, and a
 * form to add one.
 */
public class ServiceAddressTest extends AccountTabBase {
    /**
     * Appended to the city name "Riverton" that the picker chooses; the list row and the page's
     * answer are expected to hold the two run together, "Riverton12 Elm Street", with no
     * separator.
     */
    private static final String STREET = "12 Elm Street";
    /**
     * Null unless a test sets it before calling serviceList; serviceList then logs on with it
     * instead of creating a new resident, so data posted for this account is there when the page
     * opens.
     */
    private JsonObject logon;
    /**
     * The activity hosting the web view, set by serviceList; the first test delivers the list's
     * result to it.
     */
    private Activity page;
    /**
     * Found in page's view tree by webView; its last evaluated JavaScript is the answer to the
     * bridge call.
     */
    private MyWebView web;
    /**
     * The intent the bridge call started; it pairs the list's result with the page's request in
     * receiveResult.
     */
    private Intent listIntent;

    /** A new address is saved on the server, listed, and picked: the page gets its name, phone and address. */
    @Test
    public void aNewServiceAddressGoesBackToThePage() throws Exception {
        ServiceInfoListActivity list = serviceList();
        ListView rows = (ListView) list.findViewById(R.id.listView);

        // The claim row starts the add form from the list; its intent is taken next so its result
        // can be returned to the list.
        clickLater(list, R.id.layout_claim);
        Intent claimIntent = shadowOf(app).getNextStartedActivity();
        ServiceAddressClaimActivity claim = (ServiceAddressClaimActivity) start(claimIntent);
        fillIn(claim, "13600136009");
        // Saving finishes the form once the server accepts; its result code is then handed to the
        // list, which reloads and shows the new row.
        shadowOf(claim).clickMenuItem(R.id.menu_action_save);
        waitFor(claim::isFinishing);
        shadowOf(list).receiveResult(claimIntent, shadowOf(claim).getResultCode(), null);

        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The address is stored as the chosen city followed directly by the typed street.
        assertEquals("Riverton" + STREET, ((ServiceInfoItem) rows.getItemAtPosition(0)).address);
        // Clicking a row finishes the list with a result intent, which is given to the page with
        // listIntent to end the bridge call.
        clickRow(rows, 0);
        assertTrue(list.isFinishing());
        shadowOf(page).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // 7 is the callback id passed to invoke in serviceList.
        assertTrue(answer, answer.startsWith("taltevo._callback(7,'success',"));
        assertTrue(answer, answer.contains("Riverton" + STREET) && answer.contains("13600136009") && answer.contains("Dana"));
    }

    /** A phone number that is none is refused on the form; nothing is saved. */
    @Test
    public void aWrongPhoneNumberIsRefused() throws Exception {
        ServiceInfoListActivity list = serviceList();
        clickLater(list, R.id.layout_claim);
        ServiceAddressClaimActivity claim = (ServiceAddressClaimActivity) start(shadowOf(app).getNextStartedActivity());
        // Not a phone number, so the form refuses it before any request.
        fillIn(claim, "call me");
        shadowOf(claim).clickMenuItem(R.id.menu_action_save);
        idle();
        assertEquals(app.getString(R.string.toast_sign_in_correct_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(claim.isFinishing());
        // The server keeps no address for the user, so the save never reached it.
        assertEquals(0, post("/user/getUserRelateServiceAddress", "{}", token).getAsJsonArray("response").size());
    }

    /** In edit mode a server-kept address can be deleted: it leaves the list and the server. */
    @Test
    public void aServiceAddressIsDeletedInEditMode() throws Exception {
        // Set before serviceList so it reuses this account, and the address created next is the
        // one the list shows.
        logon = resident();
        post("/address/createServiceAddress", "{\"regionId\":1,\"address\":\"Riverton" + STREET
                + "\",\"contactType\":0,\"contactToken\":\"13600136009\",\"contactName\":\"Dana\"}", token);
        ServiceInfoListActivity list = serviceList();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // After this item the delete icon on each row is expected to be visible, which the next
        // lines check.
        shadowOf(list).clickMenuItem(R.id.menu_action_done);
        // getView builds a fresh row view from the adapter; its delete icon is clicked rather than
        // one on screen.
        View delete = rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_deletable);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        // The confirmation dialog names the address; its positive button carries out the delete.
        dialogWith("Riverton" + STREET).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, post("/user/getUserRelateServiceAddress", "{}", token).getAsJsonArray("response").size());
    }

    /**
     * A page of the app's server, opened as the app's links do, calls user.serviceAddressConfirm
     * (callback 7) through the bridge as its script would; answers the list that call opens.
     */
    private ServiceInfoListActivity serviceList() throws Exception {
        // A launch-pad entry with the BROWSER action pointing at agreement.html on the test
        // server.
        launchPadItem("Agreement", ActionType.BROWSER, "{\"url\":\"" + server.baseUrl() + "/agreement.html\"}");
        MainActivity main = home(logon == null ? resident() : logon);
        page = openFromLaunchPad(main, "Agreement");
        web = webView(page.getWindow().getDecorView());
        ((Bridge) shadowOf(web).getJavascriptInterface(MyWebView.JS_NAMESPACE)).invoke("user", "serviceAddressConfirm", 7);
        idle();
        // The bridge call starts the list activity; its intent is kept in listIntent for returning
        // the result later.
        listIntent = shadowOf(app).getNextStartedActivity();
        return (ServiceInfoListActivity) start(listIntent);
    }

    /** Picks the server's city, a street, Dana as contact and the phone number. */
    private void fillIn(ServiceAddressClaimActivity claim, String phone) throws Exception {
        clickLater(claim, R.id.layout_city);
        Intent regionIntent = shadowOf(app).getNextStartedActivity();
        RegionActivity region = (RegionActivity) start(regionIntent);
        ListView cities = (ListView) region.findViewById(R.id.list_region);
        // Waits until the adapter is set and holds at least one city besides the header row.
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        clickRow(cities, 1); // row 0 is the letter's header
        // The picker's result sets the city on the claim form.
        shadowOf(claim).receiveResult(regionIntent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        type(claim, R.id.et_address, STREET);
        type(claim, R.id.et_name, "Dana");
        type(claim, R.id.et_cellphone, phone);
    }

    /**
     * Passes a null view, so only the list's item-click listener runs; idle lets the work it posts
     * finish.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Depth-first search of the view tree; returns the first MyWebView in child order, or null
     * when none is found.
     */
    private static MyWebView webView(View view) {
        if (view instanceof MyWebView) {
            return (MyWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MyWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
