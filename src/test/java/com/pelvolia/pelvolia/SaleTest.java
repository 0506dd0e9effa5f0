/*
 * Walks the ticket sale across its screens and checks the form's arithmetic, which fields the form
 * hides, and its error paths. A sale moves from RegionsActivity through TicketFormActivity,
 * TicketConfirmationActivity, TicketPaymentActivity and TicketPaymentSelectActivity to
 * TicketPaymentConfirmationActivity. Each step is started by TestSupport from the intent the
 * previous screen launched, and once booked a TicketCreateResponseModel travels as "ticketData".
 * The tests wait for lists, spinners and totals with TestSupport.waitFor, so these fill only after
 * the screen starts.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvolia.pelvolia.models.StationsResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleTest
{
    @Test
    public void sellTicketPaidWithoutReceipt()
    {
        // The intent TestSupport.login returns starts the regions screen.
        RegionsActivity regions = TestSupport.start(RegionsActivity.class, TestSupport.login("agent", "agent123"));
        RecyclerView list = regions.findViewById(R.id.recycler_view);
        // Clicking a region turns the same list into its excursions and sets the toolbar title to
        // the translated excursions label. Back restores the regions and the regions title.
        clickRow(list, "Sunny Beach");
        waitForRow(list, "Nessebar Old Town");
        assertEquals(LoginActivity.translateResponseModel.getData().getText_excursions(), title(regions));
        regions.onBackPressed();
        waitForRow(list, "Golden Sands");
        assertEquals(LoginActivity.translateResponseModel.getData().getText_regions(), title(regions));
        clickRow(list, "Sunny Beach");
        clickRow(list, "Nessebar Old Town");
        // The form intent carries the region and excursion ids as long extras; both are 1 for
        // these rows.
        Intent formIntent = TestSupport.nextStarted(regions, TicketFormActivity.class);
        assertEquals(1L, formIntent.getLongExtra("regionId", 0));
        assertEquals(1L, formIntent.getLongExtra("excursionId", 0));

        TicketFormActivity form = openForm(formIntent);
        ((EditText) form.findViewById(R.id.edit_text_name)).setText("Anna Smith");
        ((Spinner) form.findViewById(R.id.spinner_adults)).setSelection(2);
        ((CheckBox) ((LinearLayout) form.findViewById(R.id.checkLayout)).getChildAt(0)).setChecked(true);
        // Spinner index 2 gives two adults, which confirm as "2 adults". The checked option is the
        // one named in the popup. 109.80 is two adults at 54.90 each, the per-adult sum the totals
        // test shows once that option is checked.
        waitForTotal(form, "109.80");
        form.findViewById(R.id.btn_continue).performClick();

        TicketConfirmationActivity confirm = TestSupport.start(TicketConfirmationActivity.class,
                TestSupport.nextStarted(form, TicketConfirmationActivity.class));
        View card = card(confirm.findViewById(R.id.recycler_view));
        // The total carries the lev suffix here, since no other currency was chosen.
        assertEquals("109.80 лв.", text(card, R.id.total));
        assertEquals("2 adults", text(card, R.id.pax));
        card.findViewById(R.id.btn_view).performClick();
        // btn_view opens a PopupWindow, and Robolectric's application shadow keeps the latest one
        // so its text can be read.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(popup, R.id.textPopUp).contains("Options: Lunch in a tavern"));
        confirm.findViewById(R.id.button_book).performClick();

        Intent paymentIntent = TestSupport.nextStarted(confirm, TicketPaymentActivity.class);
        // The ticket number comes from the booked data in the extra, and the payment card must
        // show the same number.
        String number = ((TicketCreateResponseModel) paymentIntent.getSerializableExtra("ticketData"))
                .getData().get(0).getTickets().get(0).getNumber();
        TicketPaymentActivity payment = TestSupport.start(TicketPaymentActivity.class, paymentIntent);
        assertEquals(number, text(card(payment.findViewById(R.id.recycler_view_payment)), R.id.ticket));
        payment.findViewById(R.id.button_pay).performClick();

        TicketPaymentSelectActivity select = TestSupport.start(TicketPaymentSelectActivity.class,
                TestSupport.nextStarted(payment, TicketPaymentSelectActivity.class));
        LinearLayout buttons = select.findViewById(R.id.buttons_layout);
        // The select screen builds three payment buttons; the loop clicks the one labelled Bank
        // transfer.
        assertEquals(3, buttons.getChildCount());
        for (int i = 0; i < buttons.getChildCount(); i++)
        {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals("Bank transfer"))
            {
                buttons.getChildAt(i).performClick();
            }
        }

        Intent doneIntent = TestSupport.nextStarted(select, TicketPaymentConfirmationActivity.class);
        // Picking Bank transfer must set payment_method_id 3 on the first ticket of the data
        // passed on.
        assertEquals(Long.valueOf(3), ((TicketCreateResponseModel) doneIntent.getSerializableExtra("ticketData"))
                .getData().get(0).getTickets().get(0).getPayment_method_id());
        TicketPaymentConfirmationActivity done = TestSupport.start(TicketPaymentConfirmationActivity.class, doneIntent);
        View doneCard = card(done.findViewById(R.id.recycler_view_payment_confirm));
        assertEquals(number, text(doneCard, R.id.ticket));
        // The receipt button stays hidden on this path. When the same screen is reached from
        // ticket search, SearchTest expects it to be visible.
        assertEquals(View.GONE, doneCard.findViewById(R.id.btn_gen_receipt).getVisibility());
        done.findViewById(R.id.button_confirm).performClick();
        // Confirming returns to RegionsActivity for the next sale.
        assertNotNull(TestSupport.nextStarted(done, RegionsActivity.class));
    }

    @Test
    public void formTotalsFollowCurrencyOptionsDiscountAndCustomPrice()
    {
        TestSupport.login("agent", "agent123");
        // Region 1, excursion variant 1, the same pair the sale test reached through the lists.
        TicketFormActivity form = openForm(formIntent(1, 1));
        Spinner hotels = form.findViewById(R.id.spinner_hotels);
        assertEquals("Hotel Aquamarine", text(hotels.getSelectedView(), android.R.id.text1));
        hotels.setSelection(3); // Hotel Marina Nessebar, served from station 13
        Spinner station = form.findViewById(R.id.spinner_station);
        // Picking a hotel changes the station spinner, so the test waits until station 13 is
        // selected.
        TestSupport.waitFor(() -> ((StationsResponseModel) station.getSelectedItem()).getId() == 13);
        assertEquals(11, ((Spinner) form.findViewById(R.id.spinner_adults)).getCount());

        ((Spinner) form.findViewById(R.id.spinner_adults)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinner_children)).setSelection(1);
        // Two adults and one child give 99.75, with the per-adult sum at 39.90. 2 × 39.90 = 79.80
        // leaves 19.95 for the child.
        waitForTotal(form, "99.75");
        assertEquals("39.90", text(form, R.id.text_view_adults_sum));
        ((CheckBox) ((LinearLayout) form.findViewById(R.id.checkLayout)).getChildAt(0)).setChecked(true);
        // Checking the first option raises the per-adult sum by 15.00 to 54.90, and the total by
        // 38.00 to 137.75.
        waitForTotal(form, "137.75");
        assertEquals("54.90", text(form, R.id.text_view_adults_sum));

        ((Spinner) form.findViewById(R.id.spinner_currency)).setSelection(1);
        // Currency index 1 switches to euro: the total becomes 70.43 and a "€ " prefix appears
        // left of it.
        waitForTotal(form, "70.43");
        assertEquals("€ ", text(form, R.id.text_view_total_sum_currency_left));
        ((EditText) form.findViewById(R.id.edit_text_discount)).setText("3.43");
        // A discount of 3.43 lowers the total from 70.43 to 67.00.
        waitForTotal(form, "67.00");
        ((EditText) form.findViewById(R.id.edit_text_price)).setText("0.5");
        // Entering 0.5 as price raises the total by 0.50 to 67.50. The booked ticket carries that
        // total as "€ 67.50" in its price_formatted.
        waitForTotal(form, "67.50");
        ((EditText) form.findViewById(R.id.edit_text_name)).setText("Anna Smith");
        form.findViewById(R.id.btn_continue).performClick();
        Intent confirm = TestSupport.nextStarted(form, TicketConfirmationActivity.class);
        assertEquals("€ 67.50", ((TicketCreateResponseModel) confirm.getSerializableExtra("ticketData"))
                .getData().get(0).getTickets().get(0).getPrice_formatted());
    }

    @Test
    public void formStructHidesFields()
    {
        TestSupport.login("agent", "agent123");
        // Variant 2 of region 1 shows two excursion rows, hides the discount and price fields, and
        // keeps the room field.
        TicketFormActivity twoDays = openForm(formIntent(1, 2));
        assertEquals(2, ((ViewGroup) twoDays.findViewById(R.id.layoutExcursions)).getChildCount());
        assertEquals(View.GONE, twoDays.findViewById(R.id.discount).getVisibility());
        assertEquals(View.GONE, twoDays.findViewById(R.id.price).getVisibility());
        assertEquals(View.VISIBLE, twoDays.findViewById(R.id.edit_text_room).getVisibility());

        // Variant 4 of region 2 makes room and voucher INVISIBLE, so they keep their layout space,
        // and shows the discount.
        TicketFormActivity balchik = openForm(formIntent(2, 4));
        assertEquals(View.INVISIBLE, balchik.findViewById(R.id.edit_text_room).getVisibility());
        assertEquals(View.INVISIBLE, balchik.findViewById(R.id.edit_text_voucher).getVisibility());
        assertEquals(View.VISIBLE, balchik.findViewById(R.id.discount).getVisibility());
    }

    @Test
    public void errorAnswerNoNetworkAndExpiredSession()
    {
        TestSupport.login("agent", "agent123");
        // Started without openForm because an unknown variant never fills the rows. The server's
        // error becomes a toast, and Continue then starts nothing.
        TicketFormActivity unknown = TestSupport.start(TicketFormActivity.class, formIntent(1, 99));
        TestSupport.waitFor(() -> "Unknown excursion variant 99".equals(ShadowToast.getTextOfLatestToast()));
        unknown.findViewById(R.id.btn_continue).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());

        TicketFormActivity form = openForm(formIntent(1, 1));
        ((Spinner) form.findViewById(R.id.spinner_adults)).setSelection(1);
        form.findViewById(R.id.btn_continue).performClick();
        TestSupport.waitFor(() -> "Enter the customer name".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click only toasts the no-internet string. The saved network
        // info is put back so the next step reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        form.findViewById(R.id.btn_continue).performClick();
        assertEquals(form.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        ((EditText) form.findViewById(R.id.edit_text_name)).setText("Anna Smith");
        // Once the session has expired, booking sends the user to LoginActivity and clears the
        // static sessionId.
        TestSupport.server().expireSessions();
        form.findViewById(R.id.btn_continue).performClick();
        assertNotNull(TestSupport.nextStarted(form, LoginActivity.class));
        assertNull(LoginActivity.sessionId);
    }

    private static Intent formIntent(long regionId, long excursionId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketFormActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("excursionId", excursionId);
        return intent;
    }

    private static TicketFormActivity openForm(Intent intent)
    {
        // Waits until at least one excursion row exists, so callers read the form only after it
        // has loaded.
        TicketFormActivity form = TestSupport.start(TicketFormActivity.class, intent);
        ViewGroup rows = form.findViewById(R.id.layoutExcursions);
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        return form;
    }

    private static void waitForTotal(TicketFormActivity form, String total)
    {
        // Polls until the total text equals the expected string exactly, including two decimals,
        // so "67.5" would not match "67.50".
        TestSupport.waitFor(() -> total.equals(text(form, R.id.text_view_total_sum)));
    }

    private static String text(Object root, int id)
    {
        // Accepts a View or an Activity as root; any other object fails the cast.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String title(RegionsActivity activity)
    {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private static View row(RecyclerView list, String name)
    {
        // Scans only the children the RecyclerView has attached and returns null when no row's
        // text1 matches.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (text(list.getChildAt(i), android.R.id.text1).equals(name))
            {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void waitForRow(RecyclerView list, String name)
    {
        TestSupport.waitFor(() -> row(list, name) != null);
    }

    private static void clickRow(RecyclerView list, String name)
    {
        // Waits first because the list fills after the click that changes it.
        waitForRow(list, name);
        row(list, name).performClick();
    }

    private static View card(RecyclerView list)
    {
        // Waits until exactly one card is attached and returns it, so a list with more cards keeps
        // the wait going.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }
}
