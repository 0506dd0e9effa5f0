/*
 * Robolectric tests of the request outbox. Sales and refunds whose report to the server fails,
 * whether because there is no network or because the server sends an error answer, are kept as
 * DatabaseModel rows. UnsentActivity lists these rows and resends one when it is tapped. The
 * private helpers book orders through the API, drive the payment screens to a cash payment, switch
 * the emulated network through the ConnectivityManager shadow, and imitate an app restart through
 * the login screen's saved session. stored() reads the table directly, so each test can count rows
 * before and after a resend: success deletes the row and opens the payment confirmation, while an
 * expired session sends the user to login and keeps it.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import standin.FiscalPrinter;

@RunWith(RobolectricTestRunner.class)
public class OutboxTest
{
    /** A receipt printed while offline stays stored over a restart, is listed, resent and then gone. */
    @Test
    public void offlineReceiptIsListedAndResent()
    {
        // Leaves exactly one stored row and returns the booked order taken from the payment
        // screen's intent.
        TicketCreateResponseModel booked = recordOfflineTicket();
        String number = booked.getData().get(0).getTickets().get(0).getNumber();

        // restart switches the network back on, so tapping the row can reach the server.
        UnsentActivity outbox = openOutbox(restart());
        View row = firstRow(outbox);
        assertEquals("Ticket", text(row, R.id.type));
        // Row labels end in ": " plus the value, so endsWith checks the value without depending on
        // the translated prefix.
        assertTrue(text(row, R.id.ticketNumber).endsWith(": " + number));
        // Index 0 is the only row, since exactly one was stored.
        DatabaseModel stored = stored().get(0);
        assertTrue(text(row, R.id.receiptNumber).endsWith(": " + stored.getReceiptNumber()));
        assertTrue(text(row, R.id.URN).endsWith(": " + stored.getURN()));

        // The tap resends the record. The confirmation intent holds the server's answer, which
        // must carry the stored ticket number and receipt number.
        row.performClick();
        CreateTicketBodyTicketsModel sent = ticket(TestSupport.nextStarted(outbox, TicketPaymentConfirmationActivity.class));
        assertEquals(number, sent.getNumber());
        assertEquals(stored.getReceiptNumber(), sent.getReceipt_number());
        // A successful resend deletes the row.
        assertEquals(0, stored().size());

        // With no rows left, opening the outbox only shows the empty toast.
        TestSupport.start(UnsentActivity.class, null);
        assertEquals("Request outbox is empty", ShadowToast.getTextOfLatestToast());
    }

    /** An error answer to a resend keeps the record and shows the server's message. */
    @Test
    public void errorAnswerKeepsTheTicket()
    {
        recordOfflineTicket();
        UnsentActivity outbox = openOutbox(restart());
        // Sessions expire after the outbox has opened, so the resend gets an error answer instead
        // of a confirmation.
        TestSupport.server().expireSessions();
        firstRow(outbox).performClick();
        assertNotNull(TestSupport.nextStarted(outbox, LoginActivity.class));
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    /** A refund confirmed offline is stored; an error answer keeps it, a later resend opens the refund. */
    @Test
    public void offlineRefundIsKeptOnErrorAndResent()
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        // The network stays on here, so the sale itself is reported and only the refund later goes
        // unsent.
        TicketPaymentSelectActivity select = payInCash(true);
        CreateTicketBodyTicketsModel paid = ticket(TestSupport.nextStarted(select, TicketPaymentConfirmationActivity.class));

        RefundActivity refund = TestSupport.start(RefundActivity.class, null);
        refund.findViewById(R.id.btn_load).performClick();
        EditText fiscalMemory = refund.findViewById(R.id.edit_text_fiscal_memory);
        // Load fills the fiscal memory field from the printer in the background, so the test waits
        // for text.
        TestSupport.waitFor(() -> fiscalMemory.getText().length() > 0);
        ((EditText) refund.findViewById(R.id.edit_text_receipt_number)).setText(paid.getReceipt_number());
        ((EditText) refund.findViewById(R.id.edit_text_urn3)).setText(String.format("%07d", Integer.parseInt(paid.getReceipt_number())));
        refund.findViewById(R.id.btn_proceed).performClick();
        TestSupport.waitFor(() -> refund.findViewById(R.id.page_2).getVisibility() == View.VISIBLE);
        ((EditText) refund.findViewById(R.id.edit_text_correction_amount)).setText("5");
        refund.findViewById(R.id.btn_confirm).performClick();
        // The network goes off right after the confirm click, so the report that follows printing
        // finds no connection and the refund is stored.
        setNetwork(false);
        TestSupport.waitFor(() -> stored().size() == 1);
        assertEquals("Refund", stored().get(0).getType());
        // The last printed document must be the storno for this refund.
        assertTrue(printer.printed.get(printer.printed.size() - 1).startsWith("STORNO"));

        UnsentActivity outbox = openOutbox(restart());
        TestSupport.server().expireSessions();
        firstRow(outbox).performClick();
        assertNotNull(TestSupport.nextStarted(outbox, LoginActivity.class));
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());

        // A new login gives a fresh session, so the same stored row now resends successfully.
        outbox = openOutbox(TestSupport.login("agent", "agent123"));
        firstRow(outbox).performClick();
        CreateTicketBodyTicketsModel refunded = ticket(TestSupport.nextStarted(outbox, TicketPaymentConfirmationActivity.class));
        // Type 2 marks the returned ticket as a refund.
        assertEquals(2, refunded.getType());
        assertEquals(0, stored().size());
    }

    /** The receipt button's receipt, offline or refused, stays stored and the button goes, so it is not printed twice. */
    @Test
    public void receiptButtonKeepsTheRecordWhenOfflineOrRefused()
    {
        TestSupport.login("agent", "agent123");
        TestSupport.connectPrinter();
        // The first pass has no network. The second pass is online, but sessions are expired, so
        // the server refuses the report.
        for (boolean online : new boolean[]{false, true})
        {
            TicketCreateResponseModel booked = book();
            // Pays the booked order through the API without any receipt details, leaving a paid
            // ticket whose card still offers the receipt button.
            String body = "[{\"id\":" + booked.getData().get(0).getId() + ",\"payment_method_id\":1,\"tickets\":[{\"id\":"
                    + booked.getData().get(0).getTickets().get(0).getId() + "}]}]";
            TicketCreateResponseModel paid = new Gson().fromJson(TestSupport.api("/api/v1/ticket_orders", body), TicketCreateResponseModel.class);
            TicketPaymentConfirmationActivity confirm = TestSupport.start(TicketPaymentConfirmationActivity.class, new Intent().putExtra("ticketData", paid));
            RecyclerView cards = confirm.findViewById(R.id.recycler_view_payment_confirm);
            TestSupport.waitFor(() -> cards.getChildCount() == 1);
            if (online)
            {
                TestSupport.server().expireSessions();
            }
            setNetwork(online);
            cards.getChildAt(0).findViewById(R.id.btn_gen_receipt).performClick();
            // The button is hidden even though the report failed, which is what keeps the same
            // receipt from printing twice.
            TestSupport.waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).findViewById(R.id.btn_gen_receipt).getVisibility() == View.GONE);
        }
        // Each pass stores one row, so two rows are expected.
        assertEquals(2, stored().size());
    }

    /** Books an order, pays it in cash and goes offline while its receipt prints; the dialog leads to the regions. */
    private TicketCreateResponseModel recordOfflineTicket()
    {
        TestSupport.login("agent", "agent123");
        TestSupport.connectPrinter();
        TicketPaymentSelectActivity select = payInCash(false);
        // ProgressDialog extends AlertDialog, so it is skipped while waiting for the real dialog
        // shown after printing.
        TestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        // The positive button of that dialog must lead to RegionsActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(TestSupport.nextStarted(select, RegionsActivity.class));
        assertEquals(1, stored().size());
        // The payment choice screen's ticketData extra is the booked order that was passed along
        // from the payment screen.
        return (TicketCreateResponseModel) select.getIntent().getSerializableExtra("ticketData");
    }

    /** Books an order, opens its payment through the payment screen and clicks Cash, then sets the network. */
    private TicketPaymentSelectActivity payInCash(boolean online)
    {
        TicketPaymentActivity payment = TestSupport.start(TicketPaymentActivity.class, new Intent().putExtra("ticketData", book()));
        payment.findViewById(R.id.button_pay).performClick();
        TicketPaymentSelectActivity select = TestSupport.start(TicketPaymentSelectActivity.class,
                TestSupport.nextStarted(payment, TicketPaymentSelectActivity.class));
        LinearLayout buttons = select.findViewById(R.id.buttons_layout);
        // Every child is a TextView, and only the one labelled Cash is clicked, so the test relies
        // on the English labels.
        for (int i = 0; i < buttons.getChildCount(); i++)
        {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals("Cash"))
            {
                buttons.getChildAt(i).performClick();
            }
        }
        // The network changes only after the click, so callers decide what the steps following the
        // click see.
        setNetwork(online);
        return select;
    }

    /** A booked order of one adult on the next day the first excursion runs, as the stand-in answers it. */
    private static TicketCreateResponseModel book()
    {
        LocalDate day = TestSupport.bookingDay();
        // One order in a JSON array: variant 1, one adult, confirmed, with one excursion on the
        // booking day at station 11.
        String body = "[{\"variant_id\":1,\"currency_id\":1,\"hotel_id\":101,\"customer_name\":\"Outbox\",\"adults\":1,"
                + "\"confirm\":true,\"excursions\":[{\"id\":1,\"date\":\"" + day + "\",\"station_id\":11}]}]";
        return new Gson().fromJson(TestSupport.api("/api/v1/ticket_orders", body), TicketCreateResponseModel.class);
    }

    /** Starts the app again with the network on: the login screen reopens the database and goes on with the saved session. */
    private static Intent restart()
    {
        setNetwork(true);
        // With the saved session, a new login screen goes on to RegionsActivity, and that intent
        // is returned to open the drawer.
        return TestSupport.nextStarted(TestSupport.start(LoginActivity.class, null), RegionsActivity.class);
    }

    /** Opens the outbox from the drawer of the regions screen. */
    private static UnsentActivity openOutbox(Intent regionsIntent)
    {
        RegionsActivity regions = TestSupport.start(RegionsActivity.class, regionsIntent);
        ((NavigationView) regions.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_unsent, 0);
        return TestSupport.start(UnsentActivity.class, TestSupport.nextStarted(regions, UnsentActivity.class));
    }

    private static View firstRow(UnsentActivity outbox)
    {
        RecyclerView list = outbox.findViewById(R.id.recycler_view);
        // Rows are bound after the activity starts, so the helper waits for at least one.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static CreateTicketBodyTicketsModel ticket(Intent confirmation)
    {
        // Reads the first ticket of the first order in the ticketData extra.
        return ((TicketCreateResponseModel) confirmation.getSerializableExtra("ticketData")).getData().get(0).getTickets().get(0);
    }

    private static List<DatabaseModel> stored()
    {
        return SQLite.select().from(DatabaseModel.class).queryList();
    }

    private static void setNetwork(boolean on)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, and a connected Wi-Fi info reads as online.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
