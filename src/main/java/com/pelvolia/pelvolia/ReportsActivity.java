/*
 * Shows one printer form, chosen by the "report" intent extra, and sends one printer command from
 * it on a background task. onCreate compares that extra with the translated menu labels and
 * inflates the matching layout. Each button stores a command code in kindOfReport, plus a flag
 * such as dailyZ, monthlyLong or cashDeposited, and then calls print(). If a printer is connected,
 * print() starts AsyncTaskRunner; its doInBackground reads kindOfReport and calls the matching
 * print method. That method reads the form's views, formats their text into the fields the printer
 * call expects, calls ConnectActivity.tremolPrint and usually closes the activity. Printer errors
 * come back to the UI thread as toasts through postToast.
 */
package com.pelvolia.pelvolia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.Calendar;

/**
 * Hosts the navigation drawer and toolbar around the form that onCreate inflates; the form's view
 * fields are set only by the branch that matched the requested report.
 */
public class ReportsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Its title is reset to report in onCreate, onStart and onResume.
     */
    Toolbar toolbar;
    /**
     * The bon-range fields are looked up only for the klen report form, so only printKLEN may read
     * them.
     */
    EditText fromBonNumber;
    EditText toBonNumber;
    EditText edit_text_deposited;
    EditText edit_text_withdrawn;

    private TextView dateFrom;
    private TextView dateTo;
    private TextView date_;
    private TextView time_;

    /**
     * Reset to the current instant by the monthly and date-time forms and by each picker; the
     * print methods read the text views, not this Calendar.
     */
    private Calendar date;
    /**
     * Command code from 1 to 8 chosen by the last button pressed; doInBackground uses it to pick
     * the print method, and 0 matches no case.
     */
    private int kindOfReport = 0;
    /**
     * Z report when true, X report when false; written on the UI thread just before print() and
     * read by printDaily on the worker thread.
     */
    private boolean dailyZ = true;
    /**
     * Passed straight to reportFiscalByDateMy as its first argument: true for the long monthly
     * report, false for the short one.
     */
    private boolean monthlyLong = true;
    /**
     * True sends the deposited amount as a positive sum, false sends the withdrawn amount with
     * isNegative set.
     */
    private boolean cashDeposited = true;

    /**
     * This initial translated text is replaced in onCreate by the intent's "report" extra before
     * anything else reads it.
     */
    String report = LoginActivity.translateResponseModel.getData().getText_reports();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);

        navigationView.setNavigationItemSelectedListener(this);

        Intent intentExtras = getIntent();
        // The extra must equal one of the translated menu labels below for any form to be
        // inflated; if none matches, only the base layout and drawer are shown.
        report = intentExtras.getExtras().getString("report");
        toolbar.setTitle(report);

        if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_daily_report())) {
            getLayoutInflater().inflate(R.layout.content_reports_daily, myLayout, true);
            Button buttonX = (Button) findViewById(R.id.buttonX);
            buttonX.setText(LoginActivity.translateResponseModel.getData().getText_daily_report_x());
            buttonX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both daily buttons share command code 1 and differ only in the dailyZ flag,
                    // which must be set before print() starts the task.
                    kindOfReport = 1;
                    dailyZ = false;
                    print();
                }
            });
            Button buttonZ = (Button) findViewById(R.id.buttonZ);
            buttonZ.setText(LoginActivity.translateResponseModel.getData().getText_daily_report_z());
            buttonZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindOfReport = 1;
                    dailyZ = true;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_monthly_report())) {
            getLayoutInflater().inflate(R.layout.content_reports_monthly, myLayout, true);
            // Both date fields start at today; the print step later parses whatever text they
            // hold.
            date = Calendar.getInstance();
            dateFrom = (TextView) findViewById(R.id.date_from_print);
            dateTo = (TextView) findViewById(R.id.date_to_print);
            // Calendar months are zero-based, hence +1, and day and month are not zero-padded
            // here; printMonthly pads them when it builds the command.
            dateFrom.setText(date.get(Calendar.DAY_OF_MONTH) + "." + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.YEAR));
            dateTo.setText(date.get(Calendar.DAY_OF_MONTH) + "." + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.YEAR));
            TextView dateFromTxt = (TextView) findViewById(R.id.date_from_txt_print);
            TextView dateToTxt = (TextView) findViewById(R.id.date_to_txt_print);
            dateFromTxt.setText(LoginActivity.translateResponseModel.getData().getLabel_date_from());
            dateToTxt.setText(LoginActivity.translateResponseModel.getData().getLabel_date_to());

            // Each field opens a picker that writes its own text, so the "from" and "to" dates are
            // chosen independently.
            dateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(dateFrom);
                }
            });
            dateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(dateTo);
                }
            });

            Button buttonMshort = (Button) findViewById(R.id.buttonMshort);
            buttonMshort.setText(LoginActivity.translateResponseModel.getData().getText_monthly_report_short());
            buttonMshort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthlyLong = false;
                    kindOfReport = 2;
                    print();
                }
            });
            Button buttonMlong = (Button) findViewById(R.id.buttonMlong);
            buttonMlong.setText(LoginActivity.translateResponseModel.getData().getText_monthly_report_long());
            buttonMlong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthlyLong = true;
                    kindOfReport = 2;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_klen_report())) {
            getLayoutInflater().inflate(R.layout.content_reports_klen, myLayout, true);
            TextView from = (TextView) findViewById(R.id.text_view_bon_from);
            from.setText(LoginActivity.translateResponseModel.getData().getText_from_bon_number());
            TextView to = (TextView) findViewById(R.id.text_view_bon_to);
            to.setText(LoginActivity.translateResponseModel.getData().getText_to_bon_number());
            fromBonNumber = (EditText) findViewById(R.id.edit_text_bon_from);
            toBonNumber = (EditText) findViewById(R.id.edit_text_bon_to);
            Button buttonKlen = (Button) findViewById(R.id.buttonKlen);
            buttonKlen.setText(LoginActivity.translateResponseModel.getData().getText_klen_report());
            buttonKlen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindOfReport = 3;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_cash())) {
            getLayoutInflater().inflate(R.layout.content_reports_cash, myLayout, true);
            edit_text_deposited = (EditText) findViewById(R.id.edit_text_deposited);
            edit_text_withdrawn = (EditText) findViewById(R.id.edit_text_withdrawn);

            TextView edit_text_deposited_text = (TextView) findViewById(R.id.edit_text_deposited_text);
            edit_text_deposited_text.setText(LoginActivity.translateResponseModel.getData().getText_cash_deposited_bgn());

            TextView edit_text_withdrawn_text = (TextView) findViewById(R.id.edit_text_withdrawn_text);
            edit_text_withdrawn_text.setText(LoginActivity.translateResponseModel.getData().getText_cash_withdrawn_bgn());

            Button buttonDeposited = (Button) findViewById(R.id.buttonDeposited);
            buttonDeposited.setText(LoginActivity.translateResponseModel.getData().getText_set());
            buttonDeposited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field sends nothing; a non-empty but non-numeric value reaches
                    // printCash and fails in Float.parseFloat.
                    if(edit_text_deposited.getText() != null && !edit_text_deposited.getText().toString().equals("")) {
                        cashDeposited = true;
                        kindOfReport = 4;
                        print();
                    }
                }
            });
            Button buttonWithdrawn = (Button) findViewById(R.id.buttonWithdrawn);
            buttonWithdrawn.setText(LoginActivity.translateResponseModel.getData().getText_set());
            buttonWithdrawn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(edit_text_withdrawn.getText() != null && !edit_text_withdrawn.getText().toString().equals("")) {
                        cashDeposited = false;
                        kindOfReport = 4;
                        print();
                    }
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_set_datetime())) {
            getLayoutInflater().inflate(R.layout.content_reports_datetime, myLayout, true);

            TextView date_from_txt_print = (TextView) findViewById(R.id.date_from_txt_print);
            date_from_txt_print.setText(LoginActivity.translateResponseModel.getData().getText_date());
            TextView date_to_txt_print = (TextView) findViewById(R.id.date_to_txt_print);
            date_to_txt_print.setText(LoginActivity.translateResponseModel.getData().getText_time());

            date_ = (TextView) findViewById(R.id.date_);
            time_ = (TextView) findViewById(R.id.time_);

            date = Calendar.getInstance();
            // Uses the same unpadded day.month.year text that printSetDatetime splits on dots.
            date_.setText(date.get(Calendar.DAY_OF_MONTH) + "." + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.YEAR));

            // Hour and minute are zero-padded to two digits, so at 9:05 the field shows "09:05"
            // and printSetDatetime can send each part as it is.
            int min = date.get(Calendar.MINUTE);
            int hou = date.get(Calendar.HOUR_OF_DAY);
            String m = String.valueOf(min);
            if (m.length() == 1) m = "0" + m;
            String h = String.valueOf(hou);
            if (h.length() == 1) h = "0" + h;
            time_.setText(h + ":" + m);

            date_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateTimePicker();
                }
            });
            time_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateTimePicker();
                }
            });

            Button buttonDatetime = (Button) findViewById(R.id.buttonDatetime);
            buttonDatetime.setText(LoginActivity.translateResponseModel.getData().getText_set_datetime());
            buttonDatetime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindOfReport = 5;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_close_order())) {
            getLayoutInflater().inflate(R.layout.content_reports_close_order, myLayout, true);
            Button buttonCloseOrder = (Button) findViewById(R.id.buttonCloseOrder);
            buttonCloseOrder.setText(LoginActivity.translateResponseModel.getData().getMenu_printer_close_order());
            buttonCloseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindOfReport = 6;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_duplicate_last())) {
            getLayoutInflater().inflate(R.layout.content_reports_duplicate_last_receipt, myLayout, true);
            Button buttonDuplicate = (Button) findViewById(R.id.buttonDuplicate);
            buttonDuplicate.setText(LoginActivity.translateResponseModel.getData().getText_duplicate_last_receipt());
            buttonDuplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindOfReport = 7;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_operator_report())) {
            getLayoutInflater().inflate(R.layout.content_operator_report, myLayout, true);
            Button buttonOperatorReport = (Button) findViewById(R.id.buttonOperatorReport);
            buttonOperatorReport.setText(LoginActivity.translateResponseModel.getData().getText_operator_report());
            buttonOperatorReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindOfReport = 8;
                    print();
                }
            });
        } else if (report.equals(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer())) {
            // The test-printer entry inflates no form and opens a separate activity; this activity
            // stays underneath with an empty content area.
            Intent intent = new Intent(this, PrintTestActivity.class);
            startActivity(intent);
        }
        // Sets the title again after the branch has run; onStart and onResume repeat this for
        // later visits.
        toolbar.setTitle(report);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Restores the title each time the screen returns to the foreground.
        toolbar.setTitle(report);
    }

    /**
     * The caller must set kindOfReport and its flag first, because the background task reads them
     * only when it runs.
     */
    private void print() {
        try {
            // When no printer is connected, opens the connection screen and closes this one, so
            // the requested command is dropped rather than queued.
            if (Utils.isPrinterConnect(this)) {
                new AsyncTaskRunner().execute();
            } else {
                Intent intent = new Intent(getApplicationContext(), ConnectActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception exc) {
            // Any exception from the connection check or from starting the task appears as a short
            // toast with its message.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chains two dialogs: choosing a date updates the date field and then opens a time picker.
     * Cancelling the time picker keeps the new date but leaves the old time text.
     */
    public void showDateTimePicker() {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        new DatePickerDialog(ReportsActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                date_.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
                // The last argument false asks for a 12-hour picker, but the field is always
                // written as a zero-padded 24-hour hourOfDay such as "14:30".
                new TimePickerDialog(ReportsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        String m = String.valueOf(minute);
                        if (m.length() == 1) m = "0" + m;
                        String h = String.valueOf(hourOfDay);
                        if (h.length() == 1) h = "0" + h;
                        time_.setText(h + ":" + m);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The dialog always opens on today's date, not on the date already shown in textView.
     */
    public void showDatePicker(final TextView textView) {
        final Calendar currentDate = Calendar.getInstance();
        // Writes the chosen date into the shared Calendar as well, but printMonthly takes its
        // dates only from the text views.
        date = Calendar.getInstance();
        new DatePickerDialog(ReportsActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                textView.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Print methods run on the AsyncTask worker thread, so toasts are posted to the UI thread
     * through runOnUiThread.
     */
    private void postToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Runs one printer command off the UI thread while a modal spinner blocks input; the String
     * type parameters and the returned "" carry no data.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so a second command cannot be started until onPostExecute dismisses
            // the dialog.
            progDailog = new ProgressDialog(ReportsActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Codes 1 to 8 match the values the form buttons set; any other value runs nothing and
            // the dialog simply closes.
            switch (kindOfReport) {
                case 1:
                    printDaily();
                    break;
                case 2:
                    printMonthly();
                    break;
                case 3:
                    printKLEN();
                    break;
                case 4:
                    printCash();
                    break;
                case 5:
                    printSetDatetime();
                    break;
                case 6:
                    printCloseOrder();
                    break;
                case 7:
                    printDuplicateLastReceipt();
                    break;
                case 8:
                    printOperatorReport();
                    break;
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread after any of the print methods returns, including after one
            // that has already called finish().
            progDailog.dismiss();
        }
    }

    private void printCash() {
        try {
            try {
                // Looper.prepare lets code on this pool thread create looper-bound objects; a
                // thread prepared by an earlier run throws, and that exception is caught and only
                // printed.
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-numeric operator value, or an amount such as "12,5" that Float.parseFloat
            // rejects, shows its NumberFormatException message like a printer error.
            int operator = Integer.parseInt(LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator().trim());
            String pass = LoginActivity.loginResponseModel.getData().getConfig().getPrinter_password();
            boolean isNegative = false;
            float sum = 0;

            // Exactly one branch runs, so a deposit such as "50" sends sum 50.0 with isNegative
            // false, and a withdrawal of "50" sends 50.0 with isNegative true.
            if (cashDeposited) {
                sum = Float.parseFloat(edit_text_deposited.getText().toString());
                isNegative = false;
            } else if (!cashDeposited) {
                sum = Float.parseFloat(edit_text_withdrawn.getText().toString());
                isNegative = true;
            }

            // Operator and password come from the login configuration; the third argument is
            // passed as the literal 0.
            ConnectActivity.tremolPrint.officialSums(operator, pass, 0, sum, isNegative);
            // The activity closes only when the command succeeds; on a printer or number error it
            // stays open to show the toast.
            finish();
        } catch (ZFPException | NumberFormatException exc) {
            postToast(exc.getMessage());
        }
    }

    private void printKLEN() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String bonFrom = fromBonNumber.getText().toString();
            String bonTo = toBonNumber.getText().toString();

            // Adds at most one zero per pass over five passes, left-padding each bon number to
            // five characters: "42" becomes "00042", an empty field "00000", and values of five or
            // more characters are unchanged.
            for (int i = 0; i < 5; i++) {
                if (bonFrom.length() < 5) {
                    bonFrom = "0" + bonFrom;
                }

                if (bonTo.length() < 5) {
                    bonTo = "0" + bonTo;
                }
            }

            // A printer error is toasted, and the activity is closed afterwards in either case.
            ConnectActivity.tremolPrint.reportFromBonToBon(bonFrom, bonTo);
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
        finish();
    }

    private void printDuplicateLastReceipt() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Needs no input from the form, and the activity finishes whether or not the printer
            // reports an error.
            ConnectActivity.tremolPrint.printDuplicate();
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
        finish();
    }

    private void printMonthly() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Expects the day.month.year text written by onCreate or showDatePicker; other text
            // would break the split or the index lookups.
            String s[] = dateFrom.getText().toString().split("\\.");

            String d1 = s[0];
            if (d1.length() == 1) {
                d1 = "0" + d1;
            }
            String m1 = s[1];
            if (m1.length() == 1) {
                m1 = "0" + m1;
            }
            // Keeps the year's third and fourth characters, so a four-digit year is sent as its
            // last two digits.
            String y1 = s[2].substring(2, 4);

            String s2[] = dateTo.getText().toString().split("\\.");
            String d2 = s2[0];
            if (d2.length() == 1) {
                d2 = "0" + d2;
            }
            String m2 = s2[1];
            if (m2.length() == 1) {
                m2 = "0" + m2;
            }
            String y2 = s2[2].substring(2, 4);

            // Sends both dates as two-digit day, month and year strings; for example "7.3" and a
            // four-digit year become "07", "03" and the year's last two digits.
            ConnectActivity.tremolPrint.reportFiscalByDateMy(monthlyLong, d1, m1, y1, d2, m2, y2);
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
        finish();
    }


    private void printSetDatetime() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The time text is already zero-padded "HH:MM", so its two parts go to the printer
            // without further formatting.
            String timeStr[] = time_.getText().toString().split(":");
            String s[] = date_.getText().toString().split("\\.");

            String d = s[0];
            if (d.length() == 1) {
                d = "0" + d;
            }
            String m = s[1];
            if (m.length() == 1) {
                m = "0" + m;
            }
            // Same two-digit year cut as printMonthly, taken from the date text's third
            // dot-separated part.
            String y = s[2].substring(2, 4);

            // Sends day, month and two-digit year plus hour and minute as separate strings.
            ConnectActivity.tremolPrint.setDateTimeMy(d, m, y, timeStr[0], timeStr[1]);
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
        finish();
    }

    private void printDaily() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Z passes true as the first argument and X passes false; the second argument is false
            // for both.
            if (dailyZ) {
                ConnectActivity.tremolPrint.reportDaily(true, false);
            } else if (!dailyZ) {
                ConnectActivity.tremolPrint.reportDaily(false, false);
            }
            // Like printCash, this closes the activity only after a successful report, leaving it
            // open when a printer error is toasted.
            finish();
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
    }

    private void printCloseOrder() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Needs no form input; the activity finishes even when the printer reports an error.
            ConnectActivity.tremolPrint.closeFiscalBon();
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
        finish();
    }

    private void printOperatorReport() {
        try {
            try {
                Looper.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Integer.parseInt(LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator().trim());

            // Asks for the operator report with the literal arguments true and 0.
            ConnectActivity.tremolPrint.reportOperator(true, 0);
        } catch (ZFPException exc) {
            postToast(exc.getMessage());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is handled by the shared Utils helper; the drawer is then closed, and
        // returning true marks the item as selected.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // invalidateOptionsMenu rebuilds the menu, so onCreateOptionsMenu runs again and Utils can
        // adjust it each time the screen starts.
        toolbar.setTitle(report);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The shared helper adjusts the inflated menu_main items, and returning true shows the
        // menu.
        Utils.onCreateOptionsMenu(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the item first; the superclass call still runs, and its result is what
        // gets returned.
        Utils.onOptionsItemSelected(item, this);
        return super.onOptionsItemSelected(item);
    }

}
