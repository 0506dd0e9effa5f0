/*
 * Drives the printer-operation screens end to end and checks what the printer records. The
 * printer's printed list collects each job as text. Each test reaches a ReportsActivity by
 * clicking its entry in ReportsListActivity, presses the operation's button and reads the newest
 * printed entry. The press helper waits until the screen finishes and then idles the main looper,
 * so last() sees the completed job. Dates and times are chosen through the DatePickerDialog and
 * TimePickerDialog the screen itself shows.
 */
package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.models.LoginResponseDataTranslationModel;
import com.pelvolia.pelvolia.protocol.tremol.ZFPLib;

import standin.FiscalPrinter;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest
{
    /**
     * Holds every job this printer printed, oldest first; last() reads its final entry and tests
     * compare its size to zero.
     */
    private FiscalPrinter printer;
    private LoginResponseDataTranslationModel texts;

    /**
     * Runs before every test, so each test starts logged in with a printer connected.
     */
    @Before
    public void connect()
    {
        TestSupport.login("agent", "agent123");
        printer = TestSupport.connectPrinter();
        // The menu texts come from the translation model filled by the login, so open() can match
        // list entries by the exact strings the list shows.
        texts = LoginActivity.translateResponseModel.getData();
    }

    @Test
    public void dailyXThenZ()
    {
        // Each report needs a freshly opened screen, because press waits for the screen to finish.
        // The X report shows zero receipts because nothing has been sold.
        press(open(texts.getMenu_printer_daily_report()), R.id.buttonX);
        assertTrue(last().startsWith("DAILY X REPORT\nRECEIPTS\t0"));
        press(open(texts.getMenu_printer_daily_report()), R.id.buttonZ);
        assertTrue(last().startsWith("DAILY Z REPORT\t1\n"));
    }

    @Test
    public void monthlyShortAndLongBetweenPickedDates()
    {
        ReportsActivity screen = open(texts.getMenu_printer_monthly_report());
        // The picker counts months from zero, so month index 2 with day 5 must print as 05-03 and
        // month index 10 with day 17 as 17-11. Both are written day first with a two-digit year.
        pickDate(screen, R.id.date_from_print, 2024, 2, 5);
        pickDate(screen, R.id.date_to_print, 2024, 10, 17);
        press(screen, R.id.buttonMshort);
        assertTrue(last().startsWith("FISCAL REPORT SHORT\t05-03-24\t17-11-24\n"));
        // The second screen only picks the end date, so the long report is checked by its prefix
        // plus the end date, which is month index 0 and day 1 printed as 01-01.
        screen = open(texts.getMenu_printer_monthly_report());
        pickDate(screen, R.id.date_to_print, 2030, 0, 1);
        press(screen, R.id.buttonMlong);
        assertTrue(last().startsWith("FISCAL REPORT LONG\t"));
        assertTrue(last().contains("\t01-01-30\n"));
    }

    @Test
    public void klenPadsBonNumbersToFive()
    {
        ReportsActivity screen = open(texts.getMenu_printer_klen_report());
        ((EditText) screen.findViewById(R.id.edit_text_bon_from)).setText("7");
        ((EditText) screen.findViewById(R.id.edit_text_bon_to)).setText("123");
        // The bon numbers 7 and 123 must reach the journal report zero-padded to five digits:
        // 00007 and 00123.
        press(screen, R.id.buttonKlen);
        assertTrue(last().startsWith("JOURNAL\t00007\t00123\n"));
    }

    @Test
    public void cashDepositedAndWithdrawnAsOperator()
    {
        ReportsActivity screen = open(texts.getMenu_printer_cash());
        // With both amount fields empty, neither button may finish the screen or print. idle()
        // lets any queued work run before this is checked.
        screen.findViewById(R.id.buttonDeposited).performClick();
        screen.findViewById(R.id.buttonWithdrawn).performClick();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals(0, printer.printed.size());
        ((EditText) screen.findViewById(R.id.edit_text_deposited)).setText("12,5");
        screen.findViewById(R.id.buttonDeposited).performClick();
        TestSupport.waitFor(() -> "For input string: \"12,5\"".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.edit_text_deposited)).setText("25.5");
        press(screen, R.id.buttonDeposited);
        // 25.5 must be printed with two decimals as 25.50, followed by an operator line for
        // operator 1.
        assertTrue(last().startsWith("CASH IN\t0\t25.50\nOPERATOR\t1\tIvan Petrov\n"));
        // The previous screen finished after printing, so withdrawing needs a new one. The amount
        // 10 is printed as 10.00.
        screen = open(texts.getMenu_printer_cash());
        ((EditText) screen.findViewById(R.id.edit_text_withdrawn)).setText("10");
        press(screen, R.id.buttonWithdrawn);
        assertTrue(last().startsWith("CASH OUT\t0\t10.00\n"));
    }

    @Test
    public void setDateTimeFromPickers() throws Exception
    {
        ReportsActivity screen = open(texts.getMenu_printer_set_datetime());
        // Confirming the date dialog opens a time dialog, which is read as the latest dialog once
        // the looper has idled.
        screen.findViewById(R.id.date_).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 10, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        press(screen, R.id.buttonDatetime);
        // Month index 10 becomes month 11 in the printer's day-month-year clock, and minute 5 is
        // zero-padded to 05.
        assertEquals("07-11-30 09:05", ConnectActivity.tremolPrint.getDateTimeMy());
    }

    @Test
    public void closeOpenReceiptThenDuplicateAndOperatorReport() throws Exception
    {
        // Resets the toasts so the assertion sees only the toast from this close attempt, which
        // finds no open receipt.
        ShadowToast.reset();
        press(open(texts.getMenu_printer_close_order()), R.id.buttonCloseOrder);
        assertEquals("No fiscal receipt is open", ShadowToast.getTextOfLatestToast());
        // Opens a receipt through the printer library: it sells one item at 10 and pays 10, so
        // Close order has an open receipt to finish. The bon id joins the printer's factory number
        // with fixed counters.
        ZFPLib lib = ConnectActivity.tremolPrint;
        lib.openFiscalBon(1, "0000", false, false, FiscalPrinter.FACTORY_NUMBER + "-0001-0000001");
        lib.sellFree("Tour", 'A', 10f, 1f, 0f);
        lib.payment(10f, 0, false);
        press(open(texts.getMenu_printer_close_order()), R.id.buttonCloseOrder);
        // The receipt text is kept because the duplicate must equal it exactly, with a DUPLICATE
        // line added in front.
        String receipt = last();
        assertTrue(receipt.startsWith("RECEIPT\t1\nOPERATOR\t1\tIvan Petrov\n"));
        assertFalse(printer.isReceiptOpen());
        press(open(texts.getMenu_printer_duplicate_last()), R.id.buttonDuplicate);
        assertEquals("DUPLICATE\n" + receipt, last());
        press(open(texts.getMenu_printer_operator_report()), R.id.buttonOperatorReport);
        // The operator report must show 1 and 10.00 after the operator's name, which matches the
        // single receipt of 10.
        assertTrue(last().startsWith("OPERATOR REPORT\tZ\nOPERATOR\t1\tIvan Petrov\t1\t10.00\t"));
    }

    @Test
    public void testPrinterEntryPrintsTestReceipt()
    {
        ReportsActivity screen = open(texts.getMenu_printer_test_printer());
        // The test-printer entry starts PrintTestActivity instead of printing itself. The test
        // starts that activity from the intent the screen launched and waits for one job.
        TestSupport.start(PrintTestActivity.class, TestSupport.nextStarted(screen, PrintTestActivity.class));
        TestSupport.waitFor(() -> printer.printed.size() == 1);
        assertTrue(last().startsWith("NON-FISCAL\nTEXT\tTest print\nTEXT\tBlack Sea Holidays\nTEXT\tIvan Petrov\nDATE\t"));
    }

    @Test
    public void withoutPrinterReportOpensConnectAndTestPrintSaysSo()
    {
        // With the printer disconnected, X must start ConnectActivity instead of printing.
        // PrintTestActivity, started with no intent, shows the no-connection string, and nothing
        // is printed.
        ConnectActivity.disconnect();
        ReportsActivity screen = open(texts.getMenu_printer_daily_report());
        screen.findViewById(R.id.buttonX).performClick();
        TestSupport.nextStarted(screen, ConnectActivity.class);
        PrintTestActivity test = TestSupport.start(PrintTestActivity.class, null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_conn_printer),
                ((TextView) test.findViewById(R.id.text_view_print_test)).getText().toString());
        assertEquals(0, printer.printed.size());
    }

    /** Opens the operation through the printer operations list, as the drawer does. */
    private ReportsActivity open(String text)
    {
        // Every lookup starts a new list screen. The loop keeps the last position whose item
        // equals the text.
        ReportsListActivity list = TestSupport.start(ReportsListActivity.class, null);
        ListView view = (ListView) list.findViewById(R.id.list_reports);
        int position = -1;
        for (int i = 0; i < view.getCount(); i++)
        {
            if (text.equals(view.getItemAtPosition(i)))
            {
                position = i;
            }
        }
        shadowOf(view).performItemClick(position);
        Intent intent = TestSupport.nextStarted(list, ReportsActivity.class);
        // The chosen entry's text travels as the "report" extra, and ReportsActivity is started
        // with that same intent.
        assertEquals(text, intent.getStringExtra("report"));
        return TestSupport.start(ReportsActivity.class, intent);
    }

    private void press(Activity screen, int button)
    {
        // Use this only for buttons that finish the screen, because the wait ends only once
        // isFinishing is true.
        screen.findViewById(button).performClick();
        TestSupport.waitFor(screen::isFinishing);
        idle();
    }

    private void pickDate(Activity screen, int view, int year, int month, int day)
    {
        // Opens the field's date dialog, sets it and confirms it. idle() then runs the screen's
        // date callback before the caller continues.
        screen.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String last()
    {
        // Expects at least one printed job; with an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        return printer.printed.get(printer.printed.size() - 1);
    }

    private static void idle()
    {
        // Runs everything queued on Robolectric's main looper, such as dialog callbacks and posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
