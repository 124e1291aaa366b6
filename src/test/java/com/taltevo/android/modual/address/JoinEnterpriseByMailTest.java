package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationCreateFragment;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a company by work e-mail, from the account tab's "add company": the community is
 * chosen, the e-mail's domain names the companies, the user applies to one.
 */
public class JoinEnterpriseByMailTest extends AccountTabBase {

    /** A company's domain lists it; applying to it closes both screens and waits for approval. */
    @Test
    public void knownDomainListsTheCompanyAndTheApplicationIsSent() throws Exception {
        JoinEnterpriseByMailActivity form = joinForm();
        type(form, R.id.et_mail, "dana@cedargardens.example.com");
        clickLater(form, R.id.btn_nextstep);
        ChooseRelationEnterpriseActivity choose = (ChooseRelationEnterpriseActivity) start(nextIntent());
        ListView companies = (ListView) choose.findViewById(R.id.lv_enterprise);
        assertEquals(1, companies.getAdapter().getCount());

        companies.performItemClick(null, 0, 0);
        clickLater(choose, R.id.btn_apply_enterprise);
        waitFor(choose::isFinishing);
        assertEquals(app.getString(R.string.apply_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject company = post("/org/listOrganizationsByEmail", "{\"email\":\"dana@cedargardens.example.com\"}", token)
                .getAsJsonArray("response").get(0).getAsJsonObject();
        assertEquals("Cedar Gardens Property Office", company.get("name").getAsString());
        assertEquals(1, company.get("memberStatus").getAsInt());
    }

    /**
     * A domain no company has leads to the form that asks for a company's certification: it needs
     * the company's name, and the office takes one application per company.
     */
    @Test
    public void unknownDomainOpensTheCertificationForm() throws Exception {
        JoinEnterpriseByMailActivity form = joinForm();
        type(form, R.id.et_mail, "dana@elsewhere.example.org");
        clickLater(form, R.id.btn_nextstep);
        Intent next = nextIntent();
        assertEquals(FragmentLaunch.class.getName(), next.getComponent().getClassName());
        assertEquals(EnterpriseCertificateApplicationCreateFragment.class.getName(), next.getStringExtra("fragmentName"));

        Activity apply = start(next);
        assertEquals("Cedar Gardens", ((TextView) apply.findViewById(R.id.tv_community)).getText().toString());
        click(apply, R.id.btn_submit);
        assertEquals(app.getString(R.string.enterprise_apply_name_empty), ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_enterprise_name, "Elsewhere Ltd");
        type(apply, R.id.et_enterprise_address, "Building 2, Room 201");
        clickLater(apply, R.id.btn_submit);
        waitFor(apply::isFinishing);
        assertEquals(app.getString(R.string.enterprise_apply_done), ShadowToast.getTextOfLatestToast());

        Activity again = start(next);
        type(again, R.id.et_enterprise_name, "Elsewhere Ltd");
        clickLater(again, R.id.btn_submit);
        waitFor(() -> "This company is already waiting for certification".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** A malformed e-mail is refused on the form; nothing is looked up. */
    @Test
    public void malformedMailIsRefused() throws Exception {
        JoinEnterpriseByMailActivity form = joinForm();
        type(form, R.id.et_mail, "dana.cedargardens.example.com");
        clickLater(form, R.id.btn_nextstep);
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    /** "Add company" on the account tab; the server's several communities open the picker first. */
    private JoinEnterpriseByMailActivity joinForm() throws Exception {
        MainActivity main = home(resident());
        accountTab(main);
        clickLater(main, R.id.btn_action_add_org);
        CommunityChooseActivity chooser = (CommunityChooseActivity) start(nextIntent());
        pickCommunity(chooser, "Cedar");
        assertTrue(chooser.isFinishing());
        return (JoinEnterpriseByMailActivity) start(nextIntent());
    }
}
