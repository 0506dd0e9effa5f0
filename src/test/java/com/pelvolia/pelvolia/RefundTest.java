/*
 * Robolectric tests of the refund screen. Page 1 takes the receipt number, the fiscal memory and
 * the three-part URN of an earlier sale. Page 2 sets pax, article, payment method, reason and
 * correction amount, and confirming prints a storno on the standin printer and reports it.
 * paidSale books and pays a sale directly through the API using receipt data from FiscalPrinter,
 * so refunds can be tested without printing an original receipt. The tests cover the printed
 * storno lines, the refund card, validation toasts, the zero-pax question, and failures after
 * printing: an expired session stores the refund, and a stopped server leaves page 2 open.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.FiscalPrinter;

@RunWith(RobolectricTestRunner.class)
public class RefundTest
{
    @Test
    public void refundPrintsStornoAndShowsRefundCard() throws Exception
    {
        Intent regionsIntent = TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        String receipt = paidSale();
        RegionsActivity regions = TestSupport.start(RegionsActivity.class, regionsIntent);
        ((NavigationView) regions.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_refund, 0);
        RefundActivity refund = TestSupport.start(RefundActivity.class, TestSupport.nextStarted(regions, RefundActivity.class));

        // The middle URN part is prefilled with 0001.
        assertEquals("0001", text(refund, R.id.edit_text_urn2));
        // Load reads the fiscal memory and factory number from the connected printer in the
        // background.
        refund.findViewById(R.id.btn_load).performClick();
        TestSupport.waitFor(() -> text(refund, R.id.edit_text_fiscal_memory).equals(FiscalPrinter.FISCAL_NUMBER));
        assertEquals(FiscalPrinter.FACTORY_NUMBER, text(refund, R.id.edit_text_urn1));
        ((Spinner) refund.findViewById(R.id.spinner_reasons)).setSelection(1);
        // Reason position 1 is expected to produce code 1, which appears in both the STORNO and
        // REFERENCE lines below.
        proceed(refund, receipt);

        // The pax spinners start from the sale: two adults and one child.
        assertEquals(2, ((Spinner) refund.findViewById(R.id.spinner_adults)).getSelectedItem());
        assertEquals(1, ((Spinner) refund.findViewById(R.id.spinner_children)).getSelectedItem());
        assertEquals("1", text(refund, R.id.edit_text_quantity));
        ((Spinner) refund.findViewById(R.id.spinner_payment_methods)).setSelection(1);
        ((EditText) refund.findViewById(R.id.edit_text_correction_amount)).setText("10.50");
        refund.findViewById(R.id.btn_confirm).performClick();
        Intent cardIntent = TestSupport.nextStarted(refund, TicketPaymentConfirmationActivity.class);

        String storno = printer.printed.get(printer.printed.size() - 1);
        // The storno refers back to the original receipt and prints one SALE line for the 10.50
        // amount in group Б.
        assertTrue(storno, storno.startsWith("STORNO\t1\n") && storno.contains("REFERENCE\tB\t1\t" + receipt + "\t")
                && storno.contains("\nSALE\tExcursion refund\tgroup \u0411\t10.50\t") && storno.contains("\nPAYMENT\t1\t10.50\n"));
        CreateTicketBodyTicketsModel refunded = ((TicketCreateResponseModel) cardIntent.getSerializableExtra("ticketData"))
                .getData().get(0).getTickets().get(0);
        assertEquals(2, refunded.getType());
        assertEquals("1", refunded.getReceipt_number());
        TicketPaymentConfirmationActivity card = TestSupport.start(TicketPaymentConfirmationActivity.class, cardIntent);
        TestSupport.waitFor(() -> card.findViewById(R.id.refund_ticket) != null);
        // The card shows the refunded ticket number followed by the original receipt in
        // parentheses.
        assertEquals(refunded.getTo_ticket_number() + " (Receipt: " + receipt + ")", text(card, R.id.refund_ticket));
        JsonObject left = TestSupport.api("/api/v1/refund_available_articles", "{\"to_receipt_number\":" + receipt + ",\"to_fiscal_memory\":\""
                + FiscalPrinter.FISCAL_NUMBER + "\",\"to_unique_receipt_number\":\"" + urn(receipt) + "\"}").getAsJsonObject("data");
        // No adults are left to refund, since both were included in this refund.
        assertEquals(0, left.get("available_adults").getAsInt());
    }

    /** A department article closes with payVAT (cash); the third reason text gives code 2; zero pax asks first. */
    @Test
    public void departmentStornoAfterEmptyAmountAndZeroPaxQuestion() throws Exception
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        RefundActivity refund = TestSupport.start(RefundActivity.class, null);
        ((Spinner) refund.findViewById(R.id.spinner_reasons)).setSelection(2);
        proceed(refund, paidSale());

        // If the latest dialog is still the same after the click, the empty amount was rejected
        // before any progress dialog opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        refund.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowToast.showedToast("Correction amount is empty"));
        assertSame(progress, ShadowDialog.getLatestDialog());

        ((EditText) refund.findViewById(R.id.edit_text_correction_amount)).setText("20");
        ((Spinner) refund.findViewById(R.id.spinner_article)).setSelection(1);
        for (int id : new int[]{R.id.spinner_adults, R.id.spinner_children, R.id.spinner_infants})
        {
            ((Spinner) refund.findViewById(id)).setSelection(0);
        }
        refund.findViewById(R.id.btn_confirm).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LoginActivity.translateResponseModel.getData().getAlert_zero_pax(), shadowOf(question).getMessage());
        // Accepting the question continues to the storno and the refund card.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.nextStarted(refund, TicketPaymentConfirmationActivity.class);

        String storno = printer.printed.get(printer.printed.size() - 1);
        assertTrue(storno, storno.contains("REFERENCE\tB\t2\t") && storno.contains("\nSALE\tExcursion refund (dept. 1)\tdepartment 1\t20.00\t")
                && storno.contains("\nPAYMENT\t0\t20.00\n"));
    }

    @Test
    public void pageOneMessagesUnknownReceiptAndBack() throws Exception
    {
        TestSupport.login("agent", "agent123");
        RefundActivity refund = TestSupport.start(RefundActivity.class, null);
        Dialog before = ShadowDialog.getLatestDialog();
        refund.findViewById(R.id.btn_proceed).performClick();
        // All three empty fields are reported together, and no dialog opens.
        assertTrue(ShadowToast.showedToast("Receipt number is empty"));
        assertTrue(ShadowToast.showedToast("Fiscal memory is empty"));
        assertTrue(ShadowToast.showedToast("Unique receipt number is empty"));
        assertSame(before, ShadowDialog.getLatestDialog());

        ((EditText) refund.findViewById(R.id.edit_text_receipt_number)).setText("1");
        ((EditText) refund.findViewById(R.id.edit_text_fiscal_memory)).setText(FiscalPrinter.FISCAL_NUMBER);
        ((EditText) refund.findViewById(R.id.edit_text_urn1)).setText(FiscalPrinter.FACTORY_NUMBER);
        ((EditText) refund.findViewById(R.id.edit_text_urn3)).setText("0999999");
        refund.findViewById(R.id.btn_proceed).performClick();
        TestSupport.waitFor(() -> "No paid ticket has this receipt".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.page_1).getVisibility());

        proceed(refund, paidSale());
        // Back from page 2 returns to page 1 instead of leaving the screen.
        refund.onBackPressed();
        assertEquals(View.VISIBLE, refund.findViewById(R.id.page_1).getVisibility());
        assertEquals(View.GONE, refund.findViewById(R.id.page_2).getVisibility());
    }

    /** A lone point, a refused confirmation after printing and an unreachable server each end in a message. */
    @Test
    public void badAmountRefusedConfirmationAndNoServer() throws Exception
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        RefundActivity refund = TestSupport.start(RefundActivity.class, null);
        proceed(refund, paidSale());
        EditText amount = refund.findViewById(R.id.edit_text_correction_amount);
        // A lone point is not a number, which the screen reports after the click.
        amount.setText(".");
        refund.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> "The refund amount is not a number".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("5");
        // The count taken before the click lets the second loop detect the new storno.
        int printed = printer.printed.size();
        refund.findViewById(R.id.btn_confirm).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        // one main looper task at a time, until the accepted check starts printing the storno
        for (int i = 0; i < 1500 && ShadowDialog.getLatestDialog() == sending; i++)
        {
            Thread.sleep(10);
            if (!shadowOf(Looper.getMainLooper()).isIdle())
            {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // the storno prints; the main looper, whose next task sends the confirmation, waits
        for (int i = 0; i < 1500 && printer.printed.size() == printed; i++)
        {
            Thread.sleep(10);
        }
        // Sessions expire after the storno printed but before the confirmation is sent, so the
        // server refuses it and the refund is stored.
        TestSupport.server().expireSessions();
        assertNotNull(TestSupport.nextStarted(refund, LoginActivity.class));
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SQLite.select().from(DatabaseModel.class).queryList().size());

        // With the server stopped, the next confirm only shows a toast and page 2 stays visible.
        TestSupport.stopServer();
        ShadowToast.reset();
        refund.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, refund.findViewById(R.id.page_2).getVisibility());
    }

    /** Fills page 1 for the given receipt of this printer and waits for page 2. */
    private static void proceed(RefundActivity refund, String receipt)
    {
        ((EditText) refund.findViewById(R.id.edit_text_receipt_number)).setText(receipt);
        ((EditText) refund.findViewById(R.id.edit_text_fiscal_memory)).setText(FiscalPrinter.FISCAL_NUMBER);
        ((EditText) refund.findViewById(R.id.edit_text_urn1)).setText(FiscalPrinter.FACTORY_NUMBER);
        ((EditText) refund.findViewById(R.id.edit_text_urn3)).setText(urn(receipt).substring(urn(receipt).lastIndexOf('-') + 1));
        refund.findViewById(R.id.btn_proceed).performClick();
        TestSupport.waitFor(() -> refund.findViewById(R.id.page_2).getVisibility() == View.VISIBLE);
    }

    private static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String urn(String receipt)
    {
        // Joins the factory number, 0001 and the receipt number padded to seven digits.
        return FiscalPrinter.FACTORY_NUMBER + "-0001-" + String.format("%07d", Integer.parseInt(receipt));
    }

    /** Books 2 adults and a child (99.75 BGN) through the API, pays cash and reports a receipt of this printer; returns its number. */
    private static String paidSale() throws Exception
    {
        LocalDate date = TestSupport.bookingDay();
        JsonObject order = TestSupport.api("/api/v1/ticket_orders", "[{\"variant_id\":1,\"customer_name\":\"Refund Test\",\"hotel_id\":101,"
                + "\"currency_id\":1,\"adults\":2,\"children\":1,\"confirm\":true,\"excursions\":[{\"id\":1,\"date\":\"" + date
                + "\",\"station_id\":11}]}]").getAsJsonArray("data").get(0).getAsJsonObject();
        // Gives a seven-digit receipt between 1000000 and 8999999 when nanoTime is non-negative,
        // so it differs from run to run.
        String receipt = String.valueOf(1000000 + System.nanoTime() % 8000000);
        // The second call pays the order with receipt, URN and fiscal fields as if a receipt had
        // been printed on this printer.
        TestSupport.api("/api/v1/ticket_orders", "[{\"id\":" + order.get("id") + ",\"payment_method_id\":1,\"tickets\":[{\"id\":"
                + order.getAsJsonArray("tickets").get(0).getAsJsonObject().get("id") + ",\"receipt_number\":\"" + receipt
                + "\",\"fiscal_receipt_time\":\"01-07-26 10:00\",\"unique_receipt_number\":\"" + urn(receipt) + "\",\"fiscal_memory\":\""
                + FiscalPrinter.FISCAL_NUMBER + "\",\"fiscal_device_number\":\"" + FiscalPrinter.FACTORY_NUMBER + "\"}]}]");
        return receipt;
    }
}
