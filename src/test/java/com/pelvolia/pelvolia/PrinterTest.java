/*
 * Robolectric tests of fiscal printing through the Bluetooth printer. They cover picking and
 * reconnecting a device, renaming printer operators to the logged-in agent, the receipt text for
 * cash, card and department sales, the receipt button for a paid but unprinted ticket, and error
 * paths. A standin FiscalPrinter is attached to the Bluetooth socket's streams and records each
 * printed document in printed, so the tests read receipts back line by line. Sales go through the
 * real screens: book walks the form, confirmation and payment screens, and pay clicks a payment
 * button by its label. An empty DatabaseModel table shows that no report was left unsent.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.bluetooth.DeviceActivity;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.utils.Utils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.FiscalPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest
{
    @Test
    public void drawerConnectsThePickedPrinterAndTheAppRemembersIt()
    {
        // The controller is kept so the activity's lifecycle can be driven again after connecting.
        ActivityController<RegionsActivity> controller = Robolectric.buildActivity(RegionsActivity.class, TestSupport.login("agent", "agent123")).setup();
        RegionsActivity regions = controller.get();
        // Starting from a disconnected state makes the drawer entry go through the enable and
        // picker steps.
        ConnectActivity.disconnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(TestSupport.bondedPrinter()).setName("Fiscal printer");
        // With the adapter disabled, ConnectActivity first asks for Bluetooth to be enabled.
        shadowOf(adapter).setEnabled(false);
        ((NavigationView) regions.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_connect_printer, 0);
        ConnectActivity connect = TestSupport.start(ConnectActivity.class, TestSupport.nextStarted(regions, ConnectActivity.class));

        ShadowActivity.IntentForResult enable = shadowOf(connect).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        // Answering the enable request with RESULT_OK leads ConnectActivity to start the device
        // list for a result.
        shadowOf(connect).receiveResult(enable.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult pick = shadowOf(connect).getNextStartedActivityForResult();
        DeviceActivity devices = TestSupport.start(DeviceActivity.class, pick.intent);
        ListView list = devices.findViewById(R.id.list_devices);
        // Each list item shows the device name and its address on two lines.
        assertEquals("Fiscal printer\n" + TestSupport.PRINTER_ADDRESS, list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        // The device list's result intent is handed back to ConnectActivity, which then connects
        // to the chosen address.
        shadowOf(connect).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        TestSupport.waitFor(() -> ConnectActivity.CONNECTED.equals(ShadowToast.getTextOfLatestToast()));
        // The standin printer reads the app's commands from the socket's sink and answers through
        // its feeder.
        FiscalPrinter printer = new FiscalPrinter();
        printer.attach(shadowOf(ConnectActivity.mBtSocket).getInputStreamFeeder(), shadowOf(ConnectActivity.mBtSocket).getOutputStreamSink());
        TestSupport.waitFor(connect::isFinishing);

        // Cycling the lifecycle lets the regions screen refresh its toolbar on resume, and idleFor
        // runs the work that was posted.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.printer_conn, shadowOf(((Toolbar) regions.findViewById(R.id.toolbar)).getMenu().getItem(0).getIcon()).getCreatedFromResId());

        // the app starts again: the login screen reads the saved address, the toolbar action connects without the picker
        ConnectActivity.disconnect();
        // The address is cleared so the check below proves the login screen reloads it from
        // storage.
        ConnectActivity.bluetoothAddress = null;
        TestSupport.start(LoginActivity.class, null);
        assertEquals(TestSupport.PRINTER_ADDRESS, ConnectActivity.bluetoothAddress);
        // With a saved address, the toolbar action connects without opening the picker.
        shadowOf(regions).clickMenuItem(R.id.action_printer);
        TestSupport.start(ConnectActivity.class, TestSupport.nextStarted(regions, ConnectActivity.class));
        TestSupport.waitFor(() -> ConnectActivity.tremolPrint != null);
    }

    @Test
    public void everyCheckRenamesThePrinterOperatorToTheLoggedInOne()
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        TicketSearchActivity screen = TestSupport.start(TicketSearchActivity.class, null);
        // After connecting and opening a screen that checks the printer, operator 1 carries the
        // agent's name.
        assertEquals("Ivan Petrov", printer.getOperatorName(1));
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        TestSupport.login("maria", "maria123");
        TestSupport.start(TicketSearchActivity.class, null);
        // The second agent is written to operator 2 and operator 1 is left untouched, so each
        // agent keeps its own operator number.
        assertEquals("Maria Georgieva", printer.getOperatorName(2));
        assertEquals("Ivan Petrov", printer.getOperatorName(1));
    }

    @Test
    public void paymentPrintsTheReceiptAndReportsItsNumbers()
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        // nanoTime makes the customer name unique, so searches never match bookings from earlier
        // tests.
        TicketPaymentSelectActivity select = book(1, "Printer " + System.nanoTime());
        pay(select, "Cash");
        Intent done = TestSupport.nextStarted(select, TicketPaymentConfirmationActivity.class);

        CreateTicketBodyTicketsModel ticket = tickets(done).get(0);
        // Receipt lines hold tab-separated fields. Index 0 is the header, 2 the URN, 3 the ticket
        // text, 6 the sale and 8 the payment.
        String[] receipt = printer.printed.get(printer.printed.size() - 1).split("\n");
        assertEquals("RECEIPT\t" + ticket.getReceipt_number(), receipt[0]);
        // The URN ends in the receipt number padded to seven digits.
        assertEquals(String.format("URN\tDT000001-0001-%07d", Integer.parseInt(ticket.getReceipt_number())), receipt[2]);
        assertEquals("TEXT\tTicket No. " + ticket.getNumber(), receipt[3]);
        // SALE fields are name, group, price, quantity and total, with the two adults costing
        // 79.80 together.
        assertEquals("SALE\tNessebar Old Town\tgroup Б\t79.80\t1.000\t79.80", receipt[6]);
        // Payment code 0 is used for cash, while the card test below expects code 1.
        assertEquals("PAYMENT\t0\t79.80", receipt[8]);
        // An empty table means the sale's report reached the server.
        assertTrue(SQLite.select().from(DatabaseModel.class).queryList().isEmpty());
    }

    @Test
    public void departmentItemsGetOneReceiptPerTicketWithItsOwnUrn()
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        // Variant 2 sells department items paid by card.
        TicketPaymentSelectActivity select = book(2, "Printer " + System.nanoTime());
        pay(select, "Card");
        List<CreateTicketBodyTicketsModel> tickets = tickets(TestSupport.nextStarted(select, TicketPaymentConfirmationActivity.class));

        // Two tickets give two separate receipts, each checked against its own ticket by index.
        assertEquals(2, printer.printed.size());
        for (int i = 0; i < 2; i++)
        {
            String receipt = printer.printed.get(i);
            int number = Integer.parseInt(tickets.get(i).getReceipt_number());
            assertTrue(receipt, receipt.startsWith("RECEIPT\t" + number + "\n"));
            assertTrue(receipt, receipt.contains(String.format("\nURN\tDT000001-0001-%07d\n", number)));
            assertTrue(receipt, receipt.contains("\tdepartment 1\t"));
            assertTrue(receipt, receipt.contains("\nPAYMENT\t1\t"));
        }
    }

    @Test
    public void receiptButtonPrintsAnUnprintedPaidTicket()
    {
        TestSupport.login("agent", "agent123");
        // With no printer, paying only shows the no-printer toast and prints nothing.
        ConnectActivity.disconnect();
        String customer = "Printer " + System.nanoTime();
        TicketPaymentSelectActivity select = book(1, customer);
        pay(select, "Cash");
        String noPrinter = select.getString(R.string.no_conn_printer);
        TestSupport.waitFor(() -> noPrinter.equals(ShadowToast.getTextOfLatestToast()));

        TicketSearchActivity search = TestSupport.start(TicketSearchActivity.class, null);
        search(search, customer).performClick();
        TicketPaymentConfirmationActivity confirm = TestSupport.start(TicketPaymentConfirmationActivity.class,
                TestSupport.nextStarted(search, TicketPaymentConfirmationActivity.class));
        RecyclerView cards = confirm.findViewById(R.id.recycler_view_payment_confirm);
        TestSupport.waitFor(() -> cards.getChildCount() == 1);
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.btn_gen_receipt).getVisibility());
        // The reset ensures the next check sees only the toast raised by this click.
        ShadowToast.reset();
        cards.getChildAt(0).findViewById(R.id.btn_gen_receipt).performClick();
        // Without a printer, the button shows its toast at once, before any waiting.
        assertEquals(noPrinter, ShadowToast.getTextOfLatestToast());

        FiscalPrinter printer = TestSupport.connectPrinter();
        cards.getChildAt(0).findViewById(R.id.btn_gen_receipt).performClick();
        TestSupport.waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).findViewById(R.id.btn_gen_receipt).getVisibility() == View.GONE);
        String receipt = printer.printed.get(printer.printed.size() - 1);
        // The late receipt must carry a URN and a cash payment of 79.80.
        assertTrue(receipt, receipt.contains("\nURN\tDT000001-0001-0000001\n") && receipt.contains("\nPAYMENT\t0\t79.80\n"));
        // Once the ticket has a receipt, its search row hides title4.
        assertEquals(View.GONE, search(search, customer).findViewById(R.id.title4).getVisibility());
    }

    @Test
    public void printerErrorsShowTheirMessageAndNothingIsReported()
    {
        TestSupport.login("agent", "agent123");
        FiscalPrinter printer = TestSupport.connectPrinter();
        // the operator's name matches, so no check rewrites the password the printer holds
        printer.setOperator(1, "Ivan Petrov", "1234");
        TicketPaymentSelectActivity select = book(1, "Printer " + System.nanoTime());
        pay(select, "Cash");
        TestSupport.waitFor(() -> "Wrong operator password".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is printed, no screen follows and nothing is stored, so the failed sale is not
        // reported.
        assertTrue(printer.printed.isEmpty());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertTrue(SQLite.select().from(DatabaseModel.class).queryList().isEmpty());

        // a saved device whose services are not cached connects on the UUID in use
        ConnectActivity.disconnect();
        ConnectActivity.bluetoothAddress = "00:11:22:33:44:66";
        TestSupport.start(ConnectActivity.class, null);
        TestSupport.waitFor(() -> ConnectActivity.CONNECTED.equals(ShadowToast.getTextOfLatestToast()));
        ConnectActivity.disconnect();

        // leaving the device list picks none
        ConnectActivity.bluetoothAddress = "";
        ConnectActivity connect = TestSupport.start(ConnectActivity.class, null);
        ShadowActivity.IntentForResult pick = shadowOf(connect).getNextStartedActivityForResult();
        DeviceActivity devices = TestSupport.start(DeviceActivity.class, pick.intent);
        devices.onBackPressed();
        // Leaving the list by back returns an empty bt_address, after which ConnectActivity
        // finishes with no printer connected.
        assertEquals("", shadowOf(devices).getResultIntent().getStringExtra("bt_address"));
        shadowOf(connect).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        assertTrue(connect.isFinishing());
        assertFalse(Utils.isPrinterConnect(RuntimeEnvironment.getApplication()));

        // an error answer to a printing method's payment is shown, and an ended session logs out
        TicketPaymentSelectActivity expired = book(1, "Printer " + System.nanoTime());
        // Sessions expire before paying, so the payment's error answer is shown and the app
        // returns to login.
        TestSupport.server().expireSessions();
        pay(expired, "Cash");
        assertNotNull(TestSupport.nextStarted(expired, LoginActivity.class));
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
    }

    /** Books two adults on a variant of Sunny Beach through the ticket form and opens the payment choice. */
    private static TicketPaymentSelectActivity book(long variant, String customer)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketFormActivity.class);
        // regionId 1 and excursionId set to the variant choose what the ticket form loads.
        intent.putExtra("regionId", 1L);
        intent.putExtra("excursionId", variant);
        TicketFormActivity form = TestSupport.start(TicketFormActivity.class, intent);
        TestSupport.waitFor(() -> ((ViewGroup) form.findViewById(R.id.layoutExcursions)).getChildCount() > 0);
        ((EditText) form.findViewById(R.id.edit_text_name)).setText(customer);
        ((Spinner) form.findViewById(R.id.spinner_adults)).setSelection(2);
        // Waits until the total is no longer made only of zeros and points, such as "0.00",
        // meaning the prices have loaded.
        TestSupport.waitFor(() -> !((TextView) form.findViewById(R.id.text_view_total_sum)).getText().toString().matches("[0.]*"));
        form.findViewById(R.id.btn_continue).performClick();
        TicketConfirmationActivity confirm = TestSupport.start(TicketConfirmationActivity.class, TestSupport.nextStarted(form, TicketConfirmationActivity.class));
        confirm.findViewById(R.id.button_book).performClick();
        TicketPaymentActivity payment = TestSupport.start(TicketPaymentActivity.class, TestSupport.nextStarted(confirm, TicketPaymentActivity.class));
        payment.findViewById(R.id.button_pay).performClick();
        return TestSupport.start(TicketPaymentSelectActivity.class, TestSupport.nextStarted(payment, TicketPaymentSelectActivity.class));
    }

    /** Searches on the search screen and returns the one row found. */
    private static View search(TicketSearchActivity screen, String text)
    {
        ((EditText) screen.findViewById(R.id.edit_text_search)).setText(text);
        RecyclerView rows = screen.findViewById(R.id.recycler_view_search);
        // Clearing the adapter makes the wait count only rows from this search, not rows left from
        // an earlier one.
        rows.setAdapter(null);
        screen.findViewById(R.id.button_search).performClick();
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        return rows.getChildAt(0);
    }

    private static void pay(TicketPaymentSelectActivity select, String method)
    {
        ViewGroup buttons = select.findViewById(R.id.buttons_layout);
        // Every button whose label equals method is clicked.
        for (int i = 0; i < buttons.getChildCount(); i++)
        {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(method))
            {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    private static List<CreateTicketBodyTicketsModel> tickets(Intent intent)
    {
        // Returns all tickets of the first order in the ticketData extra.
        return ((TicketCreateResponseModel) intent.getSerializableExtra("ticketData")).getData().get(0).getTickets();
    }
}
