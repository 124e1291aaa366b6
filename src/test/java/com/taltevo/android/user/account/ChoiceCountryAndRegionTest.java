/*
 * Drives the sign-up form's region picker: a Hong Kong number is typed, the Hong Kong row is
 * picked, the picker's result is handed back to the form by receiveResult, and the form must show
 * +852 and get a code sent for that number.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;

import org.junit.Test;

/**
 * The region picker the sign-up form opens from its region code: the chosen region's code shows on
 * the form and the code is asked for with it.
 */
public class ChoiceCountryAndRegionTest extends AppTestBase {
    /**
     * Eight digits, unlike the eleven-digit numbers of the other tests; the code request below
     * succeeds only with +852 chosen.
     */
    private static final String HONG_KONG_PHONE = "51234567";

    @Test
    public void aChosenRegionTakesItsOwnPhoneNumbers() throws Exception {
        Activity logon = launch();
        click(logon, R.id.tv_regist);
        SignUpActivity signUp = (SignUpActivity) next();
        type(signUp, R.id.et_phone, HONG_KONG_PHONE);
        clickLater(signUp, R.id.layout_region_code);
        Activity picker = next();
        assertEquals(ChoiceCountryAndRegionActivity.class, picker.getClass());
        ListView regions = (ListView) picker.findViewById(R.id.list);
        // The picker fills its list asynchronously; four rows are expected, row 1 being name, two
        // spaces and code.
        waitFor(() -> regions.getCount() == 4);
        assertEquals("中国香港  +852", regions.getItemAtPosition(1));
        // The clicked view, position and id all point at row 1, the Hong Kong entry.
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(signUp).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+852", ((TextView) signUp.findViewById(R.id.tv_region_code)).getText().toString());

        // A recorded code for the number shows the request went out with it.
        clickLater(signUp, R.id.btn_vcode_triggle);
        waitFor(() -> server.lastCode(HONG_KONG_PHONE) != null);
    }
}
