package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.vendor.main.MainActivity;

import java.time.Duration;

import org.junit.Test;

/** The account tab's company list: a company the user belongs to opens its detail page. */
public class EnterpriseDetailTest extends AccountTabBase {

    /** Joined by the mailed link, the company is listed; its row shows its name, community, contacts and members. */
    @Test
    public void companyRowOpensTheCompanyWithItsContacts() throws Exception {
        JsonObject logon = resident();
        joinOrganization(token, "dana@cedargardens.example.com");
        MainActivity main = home(logon);
        accountTab(main);
        ListView companies = (ListView) main.findViewById(R.id.list_org_addr);
        waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        companies.performItemClick(null, 0, companies.getItemIdAtPosition(0));
        idle();

        Activity detail = next();
        assertEquals(app.getString(R.string.enterprise_detail, "Cedar Gardens Property Office", "Cedar Gardens"),
                ((TextView) detail.findViewById(R.id.tv_plain)).getText().toString());
        ListView contacts = (ListView) detail.findViewById(R.id.list);
        waitFor(() -> contacts.getAdapter().getCount() == 3);
        assertEquals("Front desk 13800001020", contacts.getItemAtPosition(0));
        assertEquals("Dana " + PHONE, contacts.getItemAtPosition(2));
    }
}
