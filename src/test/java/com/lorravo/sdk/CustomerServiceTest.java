/*
 * Drives the customer-service screen end to end. Each test registers and logs in an email account
 * on the test backend, enters the game as role "Hero" on server "7", then builds CustomerActivity.
 * Questions are typed into the form, sent with the commit button and read back through the "my
 * questions" button. The test waits for that list's adapter to be non-null before reading it.
 * Other tests cover the category spinner, the field checks that refuse a question, and the
 * empty-list text shown for an account that has filed nothing.
 */
package com.lorravo.sdk;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.customerservice.CustomerActivity;
import com.lorravo.sdk.data.GBStatisticsParames;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerServiceTest extends SdkTestCase {

    /**
     * Account, login and doEnterGame all run before the activity is built, so the form already
     * shows role name "Hero" when it opens. Callers pass the email, so a test can use a fresh
     * account with no questions on file.
     */
    private CustomerActivity openCustomerService(String email) throws Exception {
        backend.addAccount(email, "pwd_1");
        loginByEmail(email, "pwd_1");
        GBStatisticsParames params = new GBStatisticsParames();
        params.setRoleName("Hero");
        params.setServerId("7");
        GBSdkAPI.getInstance().doEnterGame(params);
        return Robolectric.buildActivity(CustomerActivity.class).setup().get();
    }

    /**
     * Fills every text field the tests check except the server field, so a test can blank one
     * field afterwards and see that field's refusal. The detail text is fixed, and the first test
     * compares against it.
     */
    private static void fill(CustomerActivity customer, String subject) {
        type(customer, "edit_customer_subject", subject);
        type(customer, "edit_customer_detail", "I lost my sword");
        type(customer, "edit_customer_email", "player@mail.com");
        type(customer, "edit_customer_phone", "0912345678");
    }

    /** The type and subject that "my questions" shows first. */
    private static String firstTitle(CustomerActivity customer, ExpandableListView list) {
        // Builds group 0's view straight from the adapter instead of from the laid-out list, so
        // the title can be read without scrolling or layout.
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        return ((TextView) group.findViewById(customer.getResources().getIdentifier("tv_custom_answer_type_suject", "id", customer.getPackageName()))).getText().toString();
    }

    @Test
    public void questionIsStoredAndListedWithItsText() throws Exception {
        CustomerActivity customer = openCustomerService("player@mail.com");
        assertEquals("Hero", ((TextView) view(customer, "edit_customer_role_name")).getText().toString());
        fill(customer, "Lost item");
        view(customer, "btn_costomer_comiit_content").performClick();
        // The success toast is compared to a fixed literal, not a string resource, so changing
        // that text in the activity breaks these tests.
        await(() -> "上傳成功！".equals(toast()));
        // After a successful send, the subject field must be empty again.
        assertEquals("form cleared", "", ((TextView) view(customer, "edit_customer_subject")).getText().toString());

        view(customer, "btn_costomer_answer").performClick();
        ExpandableListView list = view(customer, "custom_answer_expanlist");
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One group per filed question, and this account has filed exactly one.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The title is the category label, a full-width colon, then the subject.
        assertEquals("帳號問題查詢：Lost item", firstTitle(customer, list));
        // Child 0 of group 0 carries the question's detail text.
        View item = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("I lost my sword", ((TextView) item.findViewById(customer.getResources().getIdentifier("tv_custom_answer_content", "id", customer.getPackageName()))).getText().toString());
    }

    @Test
    public void questionFiledUnderTheChosenCategory() throws Exception {
        CustomerActivity customer = openCustomerService("player@mail.com");
        Spinner main = view(customer, "spinner_customer_main");
        // Scans the main spinner for the first entry starting with "Bug" instead of hard-coding
        // its position. If no entry matches, getItem runs past the end and the test fails.
        int bug = 0;
        while (!main.getAdapter().getItem(bug).toString().startsWith("Bug")) {
            bug++;
        }
        main.setSelection(bug);
        // Flushes pending work after the selection, so the chosen category is in effect when the
        // question is sent.
        idle(0);
        fill(customer, "Crash");
        view(customer, "btn_costomer_comiit_content").performClick();
        await(() -> "上傳成功！".equals(toast()));
        view(customer, "btn_costomer_answer").performClick();
        ExpandableListView list = view(customer, "custom_answer_expanlist");
        await(() -> list.getExpandableListAdapter() != null);
        // The title prefix now comes from the chosen category, which shows the category is stored
        // with the question.
        assertEquals("Bug 回報相關：Crash", firstTitle(customer, list));
    }

    @Test
    public void checkedFieldsRefuseAQuestion() throws Exception {
        CustomerActivity customer = openCustomerService("player@mail.com");
        // Each row pairs a field to blank with the string resource whose text the refusal toast
        // must show. The phone field is not in the list.
        String[][] cases = {{"edit_customer_subject", "gb_customer_paramer_error_subject"},
                {"edit_customer_detail", "gb_customer_paramer_error_detail"},
                {"edit_customer_email", "gameboss_mail_error"}};
        for (String[] missing : cases) {
            // Refilling on each pass restores the field blanked in the previous pass, so only one
            // field is empty at a time.
            fill(customer, "Lost item");
            type(customer, missing[0], "");
            view(customer, "btn_costomer_comiit_content").performClick();
            // There is no await here: the refusal toast must be there as soon as the click
            // returns.
            assertEquals(string(missing[1]), toast());
        }
        ((TextView) view(customer, "edit_customer_server_no")).setText("S7");
        fill(customer, "Lost item");
        view(customer, "btn_costomer_comiit_content").performClick();
        assertEquals(string("gameboss_service_no_error"), toast());
    }

    @Test
    public void noQuestionsShowTheNoDataText() throws Exception {
        // A second, fresh account, so no question filed elsewhere is listed.
        CustomerActivity customer = openCustomerService("quiet@mail.com");
        view(customer, "btn_costomer_answer").performClick();
        await(() -> view(customer, "tv_customer_has_no_data").getVisibility() == View.VISIBLE);
        // The list is only checked not to be VISIBLE, so either INVISIBLE or GONE passes.
        assertTrue(view(customer, "custom_answer_expanlist").getVisibility() != View.VISIBLE);
    }
}
