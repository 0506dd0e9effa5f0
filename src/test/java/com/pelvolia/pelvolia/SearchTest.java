/*
 * Seeds tickets, receipts and refunds through TestSupport.api with the logged-in session, then
 * checks what TicketSearchActivity and TurnoverSearchActivity list. Each search clears the list's
 * adapter, clicks the search button and waits for a new adapter. It then lays the RecyclerView out
 * at a fixed size so every row is attached and can be read. Customer names end in
 * System.nanoTime(), so a name search finds only this test's tickets. Turnover is compared as a
 * change between a before and an after reading, since earlier sales may already count.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
    @Test
    public void ticketSearchListsTheTicketAndOpensIt() throws Exception
    {
        TestSupport.login("agent", "agent123");
        // Currency 1 and method 1, which the turnover test shows to be cash in BGN.
        JsonObject ticket = sell("Search " + System.nanoTime(), 1, 1);
        TicketSearchActivity screen = TestSupport.start(TicketSearchActivity.class, null);
        View row = ticketRow(search(screen, ticket.get("number").getAsString()), ticket);
        assertTrue(text(row, R.id.title2).endsWith(ticket.get("customer_name").getAsString()));
        // A ticket without a receipt shows "Receipt not printed" in its fourth line.
        assertEquals("Receipt not printed", text(row, R.id.title4));

        row.performClick();
        Intent intent = TestSupport.nextStarted(screen, TicketPaymentConfirmationActivity.class);
        // Opened from search, the confirmation gets isSearch. It then shows the receipt button,
        // and Confirm just finishes the screen.
        assertTrue(intent.getBooleanExtra("isSearch", false));
        TicketPaymentConfirmationActivity confirm = TestSupport.start(TicketPaymentConfirmationActivity.class, intent);
        View card = rows((RecyclerView) confirm.findViewById(R.id.recycler_view_payment_confirm)).get(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_gen_receipt).getVisibility());
        confirm.findViewById(R.id.button_confirm).performClick();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void searchMatchesReceiptAndNameAndDrawsRefundsInAccent() throws Exception
    {
        TestSupport.login("agent", "agent123");
        String customer = "Refunded " + System.nanoTime();
        JsonObject sale = sell(customer, 1, 1);
        // Gives the cash sale a receipt and refunds 7.50 against it.
        String receipt = printAndRefund(sale, "7.50");
        TicketSearchActivity screen = TestSupport.start(TicketSearchActivity.class, null);

        View row = ticketRow(search(screen, receipt), sale);
        // Searching by receipt number finds the sale, and once it has a receipt the fourth line is
        // GONE.
        assertEquals(View.GONE, row.findViewById(R.id.title4).getVisibility());

        // The lowercased name still matches. Two rows come back: first the refund, drawn in
        // colorDarkAccent with -7.50, then the sale in another color.
        List<View> rows = search(screen, customer.toLowerCase());
        assertEquals(2, rows.size());
        int accent = screen.getResources().getColor(R.color.colorDarkAccent);
        assertEquals(accent, ((TextView) rows.get(0).findViewById(R.id.title1)).getCurrentTextColor());
        assertTrue(text(rows.get(0), R.id.title3).startsWith("-7.50"));
        assertTrue(accent != ((TextView) ticketRow(rows, sale).findViewById(R.id.title1)).getCurrentTextColor());

        // An unknown name still gets a new adapter, just with zero rows.
        assertEquals(0, search(screen, "No such customer " + System.nanoTime()).size());
    }

    @Test
    public void turnoverSumsTheDaysSalesAndRefundPerCurrency() throws Exception
    {
        TestSupport.login("agent", "agent123");
        TurnoverSearchActivity screen = TestSupport.start(TurnoverSearchActivity.class, null);
        Map<String, BigDecimal> before = turnover(screen);
        // The change in turnover comes from one cash BGN sale of 39.90 refunded by 10 and one
        // bank-transfer EUR sale of 20.40. Total BGN is 39.90 - 10.00 = 29.90, and Total EUR is
        // 20.40.
        printAndRefund(sell("Turnover " + System.nanoTime(), 1, 1), "10");
        sell("Turnover " + System.nanoTime(), 2, 3);
        Map<String, BigDecimal> after = turnover(screen);

        assertEquals(new BigDecimal("39.90"), delta(before, after, "Cash BGN"));
        assertEquals(new BigDecimal("20.40"), delta(before, after, "Bank transfer EUR"));
        assertEquals(new BigDecimal("-10.00"), delta(before, after, "Refunds BGN"));
        assertEquals(new BigDecimal("29.90"), delta(before, after, "Total BGN"));
        assertEquals(new BigDecimal("20.40"), delta(before, after, "Total EUR"));
    }

    @Test
    public void turnoverPeriodComesFromThePickersAndErrorsAreShown() throws Exception
    {
        TestSupport.login("agent", "agent123");
        sell("Period " + System.nanoTime(), 1, 3);
        TurnoverSearchActivity screen = TestSupport.start(TurnoverSearchActivity.class, null);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view_turnover);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pick(screen.findViewById(R.id.date_from), tomorrow);
        // The picked date shows in ISO form, as LocalDate.toString() writes it.
        assertEquals(tomorrow.toString(), ((TextView) screen.findViewById(R.id.date_from)).getText().toString());
        // A start of tomorrow with the end left unchanged lists nothing and toasts "date_to is
        // before date_from".
        assertEquals(0, search(screen, list).size());
        assertEquals("date_to is before date_from", ShadowToast.getTextOfLatestToast());

        pick(screen.findViewById(R.id.date_to), tomorrow);
        // With both ends set to tomorrow the period is valid, yet nothing is listed for it.
        assertEquals(0, search(screen, list).size());

        pick(screen.findViewById(R.id.date_from), LocalDate.now());
        // After the session expires, the search still sets an empty adapter, since the wait ends,
        // and LoginActivity is started.
        TestSupport.server().expireSessions();
        assertEquals(0, search(screen, list).size());
        assertNotNull(TestSupport.nextStarted(screen, LoginActivity.class));
    }

    // ---- the screens ----

    private static List<View> search(TicketSearchActivity screen, String text)
    {
        ((EditText) screen.findViewById(R.id.edit_text_search)).setText(text);
        return search(screen, (RecyclerView) screen.findViewById(R.id.recycler_view_search));
    }

    /** Clicks the screen's search button and returns the rows of the list it fills. */
    private static List<View> search(android.app.Activity screen, RecyclerView list)
    {
        // Clearing the adapter first lets the wait tell this search's result from the previous
        // one.
        list.setAdapter(null);
        screen.findViewById(R.id.button_search).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return rows(list);
    }

    private static List<View> rows(RecyclerView list)
    {
        // Lays the list out at 480×5000 so the RecyclerView attaches rows. The size check below
        // fails if more rows exist than fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            rows.add(list.getChildAt(i));
        }
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private static View ticketRow(List<View> rows, JsonObject ticket)
    {
        for (View row : rows)
        {
            // Matches on "No." plus the number plus a space, so ticket 12 never matches a row for
            // ticket 123.
            if (text(row, R.id.title1).startsWith("No." + ticket.get("number").getAsString() + " "))
            {
                return row;
            }
        }
        throw new AssertionError("no row for ticket " + ticket.get("number"));
    }

    private static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The turnover of the screen's period as "group currency" -> total, e.g. "Cash BGN" -> 39.90. */
    private static Map<String, BigDecimal> turnover(TurnoverSearchActivity screen)
    {
        Map<String, BigDecimal> totals = new HashMap<>();
        for (View row : search(screen, (RecyclerView) screen.findViewById(R.id.recycler_view_turnover)))
        {
            // A title such as "Cash (3)" loses its count and becomes "Cash".
            String group = text(row, R.id.title1).replaceAll(" \\(\\d+\\)$", "");
            LinearLayout lines = (LinearLayout) row.findViewById(R.id.listCurrencies);
            for (int i = 0; i < lines.getChildCount(); i++)
            {
                String line = ((TextView) lines.getChildAt(i)).getText().toString();
                // Takes the first signed amount with two decimals on the line. The key's currency
                // is EUR when the line holds €, USD when it holds $, and BGN otherwise, as in
                // "Cash EUR". A later line with the same key overwrites the earlier one.
                Matcher m = Pattern.compile("-?\\d+\\.\\d\\d").matcher(line);
                assertTrue(line, m.find());
                totals.put(group + (line.contains("€") ? " EUR" : line.contains("$") ? " USD" : " BGN"), new BigDecimal(m.group()));
            }
        }
        return totals;
    }

    private static BigDecimal delta(Map<String, BigDecimal> before, Map<String, BigDecimal> after, String key)
    {
        // A key missing on either side counts as zero, so a group that first appears after the
        // sale counts in full.
        return after.getOrDefault(key, BigDecimal.ZERO).subtract(before.getOrDefault(key, BigDecimal.ZERO));
    }

    private static void pick(View field, LocalDate date)
    {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run 1 to 12 and the picker's run 0 to 11, hence the -1.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- seeding through the API stand-in, with the logged-in session ----

    /** Books one adult on Nessebar Old Town (39.90 BGN, 20.40 EUR) and pays it; returns the ticket. */
    private static JsonObject sell(String customer, long currency, long method) throws Exception
    {
        // The first call books a confirmed order for one adult on variant 1 at hotel 101 and
        // station 11, on TestSupport's booking day.
        LocalDate date = TestSupport.bookingDay();
        JsonObject order = TestSupport.api("/api/v1/ticket_orders", "[{\"variant_id\":1,\"customer_name\":\"" + customer
                + "\",\"hotel_id\":101,\"currency_id\":" + currency + ",\"adults\":1,\"confirm\":true,"
                + "\"excursions\":[{\"id\":1,\"date\":\"" + date + "\",\"station_id\":11}]}]")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The second call sets the payment method on that order and returns its first ticket,
        // whose number, id, ticket_order_id and customer_name the tests read.
        return TestSupport.api("/api/v1/ticket_orders", "[{\"id\":" + order.get("id") + ",\"payment_method_id\":" + method + "}]")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("tickets").get(0).getAsJsonObject();
    }

    /** Reports a receipt for a cash-paid ticket and refunds the amount on it; returns the receipt number. */
    private static String printAndRefund(JsonObject ticket, String amount) throws Exception
    {
        // For a non-negative nanoTime this gives a nine-digit number. For example, 1234567890123 %
        // 900000000 = 667890123, and adding 100000000 gives 767890123.
        String receipt = String.valueOf(System.nanoTime() % 900000000 + 100000000);
        String urn = "SEARCH-" + receipt;
        // Attaches cash payment and fiscal receipt data to the ticket. The refund then points at
        // the same receipt number, fiscal memory and unique number, and has a unique number of its
        // own starting with R.
        TestSupport.api("/api/v1/ticket_orders", "[{\"id\":" + ticket.get("ticket_order_id") + ",\"payment_method_id\":1,\"tickets\":[{\"id\":"
                + ticket.get("id") + ",\"receipt_number\":\"" + receipt + "\",\"fiscal_receipt_time\":\"now\","
                + "\"unique_receipt_number\":\"" + urn + "\",\"fiscal_memory\":\"FM1\",\"fiscal_device_number\":\"FD1\"}]}]");
        TestSupport.api("/api/v1/refunds", "{\"to_receipt_number\":\"" + receipt + "\",\"to_fiscal_memory\":\"FM1\",\"to_unique_receipt_number\":\""
                + urn + "\",\"amount\":\"" + amount + "\",\"quantity\":\"1\",\"payment_method_id\":1,\"article\":{\"id\":1},"
                + "\"confirm\":true,\"receipt_number\":\"1\",\"unique_receipt_number\":\"R" + urn + "\",\"fiscal_memory\":\"FM1\"}");
        return receipt;
    }
}
