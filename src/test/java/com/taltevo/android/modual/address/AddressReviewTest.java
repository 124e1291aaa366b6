/*
 * Runs one resident through the account tab against the test server. The address is claimed and
 * then refused on the server before the app opens, and the app then sends an appeal and a
 * verification from the list row. Each helper builds row 0 anew from the adapter, so every status
 * check reads the list's current data. started() waits until the app has queued an activity before
 * taking it.
 */
package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A refused address on the account tab: the row's appeal puts it under review again, and the
 * review's verify step sends a proof picture.
 */
public class AddressReviewTest extends AccountTabBase {

    @Test
    public void aRefusedAddressIsAppealedThenVerified() throws Exception {
        JsonObject logon = resident();
        // The claim uses the resident's token directly, so the list's first load already holds
        // this one family.
        long family = claim(token, firstCommunity(), "Building 1", "101");
        // The refusal needs the family id and the resident's uid from the logon reply.
        server.refuseClaim(family, logon.get("uid").getAsLong());
        ListView families = accountTab(home(logon));
        waitFor(() -> families.getCount() == 1);
        assertEquals(app.getString(R.string.authstr_refused), status(families));

        // Appeal: a reason is needed.
        row(families).findViewById(R.id.option_report).performClick();
        Activity appeal = started();
        click(appeal, R.id.btn_submit);
        assertEquals(app.getString(R.string.address_complaint_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(appeal.isFinishing());
        type(appeal, R.id.et_complaint_content, "I have lived here since 2019");
        // The empty submit was refused with a toast right away; this one is followed by waits,
        // since both finishing and the row's new status come later.
        clickLater(appeal, R.id.btn_submit);
        waitFor(appeal::isFinishing);
        // After the appeal the row's status moves from authstr_refused to authstr.
        waitFor(() -> app.getString(R.string.authstr).equals(status(families)));

        // Verify: a proof picture from the app's picture chooser is needed.
        assertEquals(View.VISIBLE, row(families).findViewById(R.id.option_verify).getVisibility());
        row(families).findViewById(R.id.option_verify).performClick();
        Activity verify = started();
        click(verify, R.id.btn_submit);
        assertEquals(app.getString(R.string.address_identify_no_proof), ShadowToast.getTextOfLatestToast());
        clickLater(verify, R.id.tv_proof);
        // The picture comes from the chooser opened by the tap on tv_proof, and its file name then
        // shows in that field.
        File proof = choosePicture(verify, "deed");
        assertEquals(proof.getName(), ((TextView) verify.findViewById(R.id.tv_proof)).getText().toString());
        clickLater(verify, R.id.btn_submit);
        waitFor(verify::isFinishing);
        waitFor(() -> app.getString(R.string.authstr_acc).equals(status(families)));
        assertTrue(verify.isFinishing());
    }

    private static View row(ListView families) {
        return families.getAdapter().getView(0, null, families);
    }

    private static String status(ListView families) {
        return ((TextView) row(families).findViewById(R.id.tv_addr_status)).getText().toString();
    }

    /**
     * The row's tap may start the screen only after other work, so the test polls before next()
     * takes the intent.
     */
    private Activity started() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }
}
