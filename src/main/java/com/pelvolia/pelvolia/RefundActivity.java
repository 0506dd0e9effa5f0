/*
 * Runs a two-step refund of an earlier fiscal receipt against the backend and a Tremol fiscal
 * printer. Proceed posts the original receipt's number, fiscal memory and unique receipt number to
 * refund_available_articles, and the reply fills the article, payment and pax controls on page 2.
 * Confirm posts the refund with confirm false; if the server answers with success, a background
 * task prints a storno receipt and then posts the same body again with confirm true plus the
 * printed receipt's data. The reply to that opens TicketPaymentConfirmationActivity. The shared
 * field taskCount (0, 1 or 2) tells onTaskDone which of the three replies it is parsing.
 * refundResponseModel must be set by the first reply before Confirm, because getJSON and printBon
 * both read it.
 */
package com.pelvolia.pelvolia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.adapters.PaxAdapter;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.RefundArticleResponseModel;
import com.pelvolia.pelvolia.models.RefundCreateResponseModel;
import com.pelvolia.pelvolia.models.RefundPaymentsResponseModel;
import com.pelvolia.pelvolia.models.RefundResponseModel;
import com.pelvolia.pelvolia.models.RefundSuccessResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateDataResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every server reply through onTaskDone, navigation drawer clicks, and spinner
 * selections; the spinner callbacks only log, and values are read later through getSelectedItem.
 */
public class RefundActivity extends AppCompatActivity implements AsyncResponse, NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Local record of the final refund body, created in AsyncTaskRunner.onPostExecute just before
     * the confirm-true request and deleted once that request returns data.
     */
    DatabaseModel databaseModel;
    Toolbar toolbar;
    private EditText etReceiptNumber;
    private TextView date_, time_;
    private EditText etFiscalMemory, etURN2;
    private EditText etURN1, etURN3;
    private LinearLayout page1, page2;
    private Spinner spinnerArticle, spinnerPayment;
    private TextView quantity;
    private EditText correctionAmount;
    private EditText comment;
    private Spinner spAdults, spChildren, spInfants;
    private Spinner spinnerReason;
    /**
     * Calendar updated by showDateTimePicker; the values actually sent and printed come from the
     * date_ and time_ texts, not from this field.
     */
    private Calendar date;
    /**
     * Selects how onTaskDone parses a reply: 0 for available articles, 1 for the confirm-false
     * check, 2 for the final creation; each request sets it before it is sent.
     */
    private int taskCount = 0;
    /**
     * Refund reason index 0, 1 or 2, computed in printBon from the reason spinner text and also
     * sent by getJSON as refund_reason.
     */
    private int stornoReason = 0;
    /**
     * Unique number of the new storno receipt, built in printBon as factory number, login code and
     * padded next receipt number, then stored in the database record and the final body.
     */
    private String URN;
    /**
     * Reply from refund_available_articles; its article and payment-method lists back the page 2
     * spinners and are looked up by name in printBon and getJSON.
     */
    RefundResponseModel refundResponseModel;
    /**
     * Printer factory and fiscal numbers read at print time in printBon; getJSON sends them only
     * in the confirm-true body.
     */
    private String factoryNumber, fiscalNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        // The refund form is added into linearLayout1 of the shared main layout, so all form views
        // are found by id only after this inflate.
        getLayoutInflater().inflate(R.layout.content_refund_form, myLayout, true);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());

        etReceiptNumber = (EditText) findViewById(R.id.edit_text_receipt_number);
        etFiscalMemory = (EditText) findViewById(R.id.edit_text_fiscal_memory);
        etURN1 = (EditText) findViewById(R.id.edit_text_urn1);
        etURN2 = (EditText) findViewById(R.id.edit_text_urn2);
        etURN3 = (EditText) findViewById(R.id.edit_text_urn3);
        page1 = (LinearLayout) findViewById(R.id.page_1);
        page2 = (LinearLayout) findViewById(R.id.page_2);
        // Page 1 holds the original receipt fields and page 2 the refund details; page 2 is shown
        // only after a successful available-articles reply.
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.GONE);
        spinnerArticle = (Spinner) findViewById(R.id.spinner_article);
        spinnerPayment = (Spinner) findViewById(R.id.spinner_payment_methods);
        quantity = (TextView) findViewById(R.id.edit_text_quantity);
        correctionAmount = (EditText) findViewById(R.id.edit_text_correction_amount);
        spAdults = (Spinner) findViewById(R.id.spinner_adults);
        spChildren = (Spinner) findViewById(R.id.spinner_children);
        spInfants = (Spinner) findViewById(R.id.spinner_infants);
        comment = (EditText) findViewById(R.id.edit_text_comment);

        Button buttonConfirm = (Button) findViewById(R.id.btn_confirm);
        buttonConfirm.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the coming /api/v1/refunds reply as the confirm-false check, so onTaskDone
                // starts printing when it reports success.
                taskCount = 1;
                boolean validationErr = false;
                if (correctionAmount.getText().toString().equals("")) {
                    validationErr = true;
                    Toast.makeText(RefundActivity.this, "Correction amount is empty", Toast.LENGTH_SHORT).show();
                }

                // When all three pax reductions are 0, the request waits for the user to accept
                // the zero-pax alert; the check is skipped if the amount is already empty, so only
                // one message appears.
                if ((Integer.valueOf(spAdults.getSelectedItem().toString()) == 0) && (Integer.valueOf(spChildren.getSelectedItem().toString()) == 0) && (Integer.valueOf(spInfants.getSelectedItem().toString()) == 0) && !validationErr) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RefundActivity.this);
                    builder.setMessage(LoginActivity.translateResponseModel.getData().getAlert_zero_pax());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // The body is built with confirm false and no printed receipt, so its
                            // printed-receipt fields are empty.
                            JSONObject postDataParams = getJSON(false, null);
                            if (Utils.isOnline(RefundActivity.this)) {
                                new SendRequest(RefundActivity.this, postDataParams.toString(), "/api/v1/refunds", SendRequest.requestMethodPost, RefundActivity.this, RefundActivity.this).execute();
                            } else {
                                Toast.makeText(RefundActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    // Not cancelable, so the dialog only closes through OK or Cancel.
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (!validationErr) {
                    JSONObject postDataParams = getJSON(false, null);
                    if (Utils.isOnline(RefundActivity.this)) {
                        new SendRequest(RefundActivity.this, postDataParams.toString(), "/api/v1/refunds", SendRequest.requestMethodPost, RefundActivity.this, RefundActivity.this).execute();
                    } else {
                        Toast.makeText(RefundActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button buttonProceed = (Button) findViewById(R.id.btn_proceed);
        buttonProceed.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the available-articles state, so a later reply fills page 2.
                taskCount = 0;
                boolean validationErr = false;

                if (etReceiptNumber.getText().toString().equals("")) {
                    validationErr = true;
                    Toast.makeText(RefundActivity.this, "Receipt number is empty", Toast.LENGTH_SHORT).show();
                }

                if (etFiscalMemory.getText().toString().equals("")) {
                    validationErr = true;
                    Toast.makeText(RefundActivity.this, "Fiscal memory is empty", Toast.LENGTH_SHORT).show();
                }

                // The unique receipt number is entered in three parts, and all three must be
                // filled.
                if (etURN1.getText().toString().equals("") || etURN2.getText().toString().equals("") || etURN3.getText().toString().equals("")) {
                    validationErr = true;
                    Toast.makeText(RefundActivity.this, "Unique receipt number is empty", Toast.LENGTH_SHORT).show();
                }

                if (!validationErr) {
                    JSONObject postDataParams = new JSONObject();
                    try {
                        postDataParams.put("to_receipt_number", Integer.parseInt(etReceiptNumber.getText().toString()));
                        postDataParams.put("to_fiscal_memory", etFiscalMemory.getText().toString());
                        // Parts are joined with hyphens, for example parts 12, 34 and 56 give
                        // "12-34-56"; getJSON and printBon join them the same way.
                        postDataParams.put("to_unique_receipt_number", etURN1.getText().toString() + "-" + etURN2.getText().toString() + "-" + etURN3.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Utils.isOnline(RefundActivity.this)) {
                        new SendRequest(RefundActivity.this, postDataParams.toString(), "/api/v1/refund_available_articles", SendRequest.requestMethodPost, RefundActivity.this, RefundActivity.this).execute();
                    } else {
                        Toast.makeText(RefundActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button buttonLoad = (Button) findViewById(R.id.btn_load);
        buttonLoad.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        buttonLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the printer factory number into the first URN part; that task then starts
                // the fiscal-number read for the fiscal memory field.
                if (Utils.isPrinterConnect(RefundActivity.this)) {
                    new AsyncTaskRunnerFactoryNumber().execute();
                } else {
                    Toast.makeText(RefundActivity.this, getString(R.string.no_conn_printer), Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinnerReason = (Spinner) findViewById(R.id.spinner_reasons);
        spinnerReason.setOnItemSelectedListener(this);

        List<String> reasons = new ArrayList<>();
        // The list order gives the reasons their indices; printBon maps the selected text back to
        // 0, 1 or 2 by comparing it with these same translations.
        reasons.add(LoginActivity.translateResponseModel.getData().getText_refund_option_0());
        reasons.add(LoginActivity.translateResponseModel.getData().getText_refund_option_1());
        reasons.add(LoginActivity.translateResponseModel.getData().getText_refund_option_2());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reasons);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReason.setAdapter(dataAdapter);

        date_ = (TextView) findViewById(R.id.date_);
        time_ = (TextView) findViewById(R.id.time_);
        date = Calendar.getInstance();

        // Shows today as dd.MM.yy: day 5 becomes "05", Calendar.MONTH is zero-based so index 2
        // becomes "03", and the year keeps its third and fourth digits.
        String d = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        if (d.length() == 1) {
            d = "0" + d;
        }

        String m = String.valueOf(date.get(Calendar.MONTH) + 1);
        if (m.length() == 1) {
            m = "0" + m;
        }

        String y = String.valueOf(date.get(Calendar.YEAR));
        // Assumes a four-digit year; printBon later turns the dots into hyphens for the printer.
        y = y.substring(2, 4);
        date_.setText(d + "." + m + "." + y);

        // Time is shown as 24-hour HH:mm, padding single digits, so 9 hours 7 minutes becomes
        // "09:07".
        int min = date.get(Calendar.MINUTE);
        int hou = date.get(Calendar.HOUR_OF_DAY);

        String mm = String.valueOf(min);
        if (mm.length() == 1) {
            mm = "0" + mm;
        }

        String hh = String.valueOf(hou);
        if (hh.length() == 1) {
            hh = "0" + hh;
        }

        time_.setText(hh + ":" + mm);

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

        // Pre-fills the middle URN part with the login code, the same code printBon puts in the
        // new receipt's URN.
        etURN2.setText(LoginActivity.loginResponseModel.getData().getCode());

        TextView text_view_reason = (TextView) findViewById(R.id.text_view_reason);
        text_view_reason.setText(LoginActivity.translateResponseModel.getData().getLabel_refund_reason());

        TextView text_view_receipt_number = (TextView) findViewById(R.id.text_view_receipt_number);
        text_view_receipt_number.setText(LoginActivity.translateResponseModel.getData().getLabel_to_receipt_number());

        TextView text_view_date = (TextView) findViewById(R.id.text_view_date);
        text_view_date.setText(LoginActivity.translateResponseModel.getData().getLabel_to_receipt_time());

        TextView text_view_fiscal_memory = (TextView) findViewById(R.id.text_view_fiscal_memory);
        text_view_fiscal_memory.setText(LoginActivity.translateResponseModel.getData().getLabel_to_fiscal_memory());

        TextView text_view_urn11 = (TextView) findViewById(R.id.text_view_urn11);
        text_view_urn11.setText(LoginActivity.translateResponseModel.getData().getLabel_to_unique_receipt_number());

        Button btn_proceed = (Button) findViewById(R.id.btn_proceed);
        btn_proceed.setText(LoginActivity.translateResponseModel.getData().getButton_proceed());

        TextView text_view_article = (TextView) findViewById(R.id.text_view_article);
        text_view_article.setText(LoginActivity.translateResponseModel.getData().getLabel_refund_article());

        TextView text_view_quantity = (TextView) findViewById(R.id.text_view_quantity);
        text_view_quantity.setText(LoginActivity.translateResponseModel.getData().getLabel_quantity());

        TextView text_view_correction_amount = (TextView) findViewById(R.id.text_view_correction_amount);
        text_view_correction_amount.setText(LoginActivity.translateResponseModel.getData().getLabel_refund_amount());

        TextView text_view_payment_methods = (TextView) findViewById(R.id.text_view_payment_methods);
        text_view_payment_methods.setText(LoginActivity.translateResponseModel.getData().getLabel_payment_method());

        TextView text_view_adults = (TextView) findViewById(R.id.text_view_adults);
        text_view_adults.setText(LoginActivity.translateResponseModel.getData().getLabel_refund_adults());

        TextView text_view_children = (TextView) findViewById(R.id.text_view_children);
        text_view_children.setText(LoginActivity.translateResponseModel.getData().getLabel_refund_children());

        TextView text_view_infants = (TextView) findViewById(R.id.text_view_infants);
        text_view_infants.setText(LoginActivity.translateResponseModel.getData().getLabel_refund_infants());

        TextView text_view_comment = (TextView) findViewById(R.id.text_view_comment);
        text_view_comment.setText(LoginActivity.translateResponseModel.getData().getLabel_comment());

        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setText(LoginActivity.translateResponseModel.getData().getButton_refund_confirm());

        Button btn_load = (Button) findViewById(R.id.btn_load);
        btn_load.setText(LoginActivity.translateResponseModel.getData().getText_load_data());

        ArrayList<Integer> arr;
        ArrayAdapter<Integer> adultsAdapter, childrenAdapter, infantsAdapter;
        arr = new ArrayList<>();
        // Pax choices run from 0 to the configured limit inclusive, so a limit of 5 gives 6
        // entries and each position equals its value; onTaskDone relies on this when it calls
        // setSelection with a count.
        String limit = LoginActivity.loginResponseModel.getData().getConfig().getTicket_form_pax_limit();
        for (int i = 0; i <= Integer.parseInt(limit); i++) {
            arr.add(i);
        }

        adultsAdapter = new PaxAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, arr);
        adultsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAdults.setAdapter(adultsAdapter);

        childrenAdapter = new PaxAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, arr);
        childrenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChildren.setAdapter(childrenAdapter);

        infantsAdapter = new PaxAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, arr);
        infantsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spInfants.setAdapter(infantsAdapter);
    }

    @Override
    public void onTaskDone(String output) {
        // Each reply resets the toolbar title to the translated refund title.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());

        Gson gson = new Gson();
        // Final creation reply: the single returned ticket is wrapped in one-element lists so the
        // confirmation screen gets the same TicketCreateResponseModel shape as ticket creation.
        if (taskCount == 2) {
            try {
                RefundCreateResponseModel refundCreateResponseModel = gson.fromJson(output, RefundCreateResponseModel.class);
                ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = new ArrayList<>();
                createTicketBodyTicketsModelList.add(refundCreateResponseModel.getData());
                TicketCreateDataResponseModel ticketCreateDataResponseModel = new TicketCreateDataResponseModel();
                ticketCreateDataResponseModel.setTickets(createTicketBodyTicketsModelList);
                ArrayList<TicketCreateDataResponseModel> ticketCreateDataResponseModelList = new ArrayList<>();
                ticketCreateDataResponseModelList.add(ticketCreateDataResponseModel);
                TicketCreateResponseModel ticketCreateResponseModel = new TicketCreateResponseModel();
                ticketCreateResponseModel.setData(ticketCreateDataResponseModelList);

                // Only a reply with data deletes the stored record and moves on; failures of the
                // delete are only logged.
                if (refundCreateResponseModel.getData() != null) {
                    try {
                        databaseModel.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(RefundActivity.this.getApplicationContext(), TicketPaymentConfirmationActivity.class);
                    // The model goes into the Intent as an extra, so it must be Serializable or
                    // Parcelable.
                    intent.putExtra("ticketData", ticketCreateResponseModel);
                    intent.putExtra("isSearch", false);
                    startActivity(intent);
                    // Finishing removes the refund form from the back stack after the confirmation
                    // screen opens.
                    finish();
                } else if (refundCreateResponseModel.getError() != null && refundCreateResponseModel.getError().size() > 0) {
                    Toast.makeText(this, refundCreateResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    // Error code 10401 logs the user out after showing the message; the
                    // available-articles branch below does the same.
                    if (refundCreateResponseModel.getError().get(0).getCode() == 10401) {
                        Utils.logout(RefundActivity.this);
                    }
                }
            } catch (Exception e) {
                // A reply that cannot be parsed is shown raw as a toast.
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }

        }

        // Confirm-false reply: a non-empty success list starts printing; taskCount becomes 2 only
        // later in onPostExecute, so just one branch runs per reply.
        if (taskCount == 1) {
            try {
                RefundSuccessResponseModel refundSuccessResponseModel = gson.fromJson(output, RefundSuccessResponseModel.class);
                if (refundSuccessResponseModel.getSuccess() != null && refundSuccessResponseModel.getSuccess().size() > 0) {
                    try {
                        if (Utils.isPrinterConnect(this)) {
                            // Printing runs off the UI thread, and the confirm-true request is
                            // sent from its onPostExecute.
                            new AsyncTaskRunner().execute();
                        } else {
                            Toast.makeText(this, getString(R.string.no_conn_printer), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (refundSuccessResponseModel.getError() != null && refundSuccessResponseModel.getError().size() > 0) {
                    Toast.makeText(this, refundSuccessResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Available-articles reply: on data, switches to page 2 and fills the spinners from the
        // returned lists.
        switch (taskCount) {
            case 0:
                try {
                    refundResponseModel = gson.fromJson(output, RefundResponseModel.class);
                    if (refundResponseModel.getData() != null) {
                        page1.setVisibility(View.GONE);
                        page2.setVisibility(View.VISIBLE);
                        // The listeners only log; printBon and getJSON read the selected names
                        // directly.
                        spinnerArticle.setOnItemSelectedListener(this);
                        List<String> articles = new ArrayList<>();
                        for (int i = 0; i < refundResponseModel.getData().getArticles().size(); i++) {
                            articles.add(refundResponseModel.getData().getArticles().get(i).getName());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, articles);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerArticle.setAdapter(dataAdapter);

                        spinnerPayment.setOnItemSelectedListener(this);
                        List<String> payments = new ArrayList<>();
                        for (int i = 0; i < refundResponseModel.getData().getAvailable_payment_methods().size(); i++) {
                            payments.add(refundResponseModel.getData().getAvailable_payment_methods().get(i).getName());
                        }
                        ArrayAdapter<String> dataAdapterPayment = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, payments);
                        dataAdapterPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPayment.setAdapter(dataAdapterPayment);

                        // Quantity is always reset to 1 for a new refund.
                        quantity.setText("1");
                        // Preselects the pax reductions at the available counts; this works
                        // because each pax spinner position equals its value.
                        spAdults.setSelection(refundResponseModel.getData().getAvailable_adults());
                        spChildren.setSelection(refundResponseModel.getData().getAvailable_children());
                        spInfants.setSelection(refundResponseModel.getData().getAvailable_infants());

                    } else if (refundResponseModel.getError() != null && refundResponseModel.getError().size() > 0) {
                        Toast.makeText(this, refundResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                        if (refundResponseModel.getError().get(0).getCode() == 10401) {
                            Utils.logout(RefundActivity.this);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, runs printBon on a background thread, and on the UI
     * thread stores and sends the confirm-true body built from the printed receipt.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, ArrayList<String>> {
        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(RefundActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return printBon();
        }

        @Override
        protected void onPostExecute(ArrayList<String> bonNumberList) {
            progDailog.dismiss();
            // printBon returns an empty list when the printer raised ZFPException, so then nothing
            // is saved or sent.
            if (bonNumberList != null && bonNumberList.size() > 0) {
                // Set before the request so its reply is parsed as the final creation.
                RefundActivity.this.taskCount = 2;
                JSONObject postDataParams = getJSON(true, bonNumberList);

                // The record is saved before the request and deleted only when the creation reply
                // has data, so it stays stored when offline or rejected.
                databaseModel = new DatabaseModel();
                databaseModel.setType("Refund");
                if (bonNumberList != null && bonNumberList.size() > 0) {
                    try {
                        // Each list entry is "bon;dateTime;URN", so index 0 is the printed receipt
                        // number.
                        String[] str = bonNumberList.get(0).split(";");
                        databaseModel.setReceiptNumber(str[0]);
                        databaseModel.setURN(URN);
                    } catch (Exception e) {
                        Toast.makeText(RefundActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                databaseModel.setJson(postDataParams.toString());
                databaseModel.save();

                if (Utils.isOnline(RefundActivity.this)) {
                    new SendRequest(RefundActivity.this, postDataParams.toString(), "/api/v1/refunds", SendRequest.requestMethodPost, RefundActivity.this, RefundActivity.this).execute();
                } else {
                    Toast.makeText(RefundActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the printer's fiscal number in the background and puts it in the fiscal memory field;
     * on an exception the field is set to the empty string.
     */
    private class AsyncTaskRunnerFiscal extends AsyncTask<String, String, String> {
        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(RefundActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
            System.out.println(333);
        }

        @Override
        protected String doInBackground(String... params) {
            String s = "";
            try {
                if (Utils.isPrinterConnect(RefundActivity.this)) {
                    s = ConnectActivity.tremolPrint.getFiscalNumber();
                } else {
                    Toast.makeText(RefundActivity.this, getString(R.string.no_conn_printer), Toast.LENGTH_SHORT).show();
                    s = "";
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            progDailog.dismiss();
            etFiscalMemory.setText(result);
        }
    }

    /**
     * Reads the printer's factory number into the first URN part, then starts
     * AsyncTaskRunnerFiscal, so the two printer reads run one after the other, never together.
     */
    private class AsyncTaskRunnerFactoryNumber extends AsyncTask<String, String, String> {
        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(RefundActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String s = "";
            try {
                if (Utils.isPrinterConnect(RefundActivity.this)) {
                    s = ConnectActivity.tremolPrint.getFactoryNumber();
                } else {
                    Toast.makeText(RefundActivity.this, getString(R.string.no_conn_printer), Toast.LENGTH_SHORT).show();
                    s = "";
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progDailog.dismiss();
                etURN1.setText(result);
                // Started only after the factory number has been shown, so the fiscal read begins
                // once the first dialog is closed.
                new AsyncTaskRunnerFiscal().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the AsyncTaskRunner background thread: opens a storno receipt on the printer, sells
     * the selected article either by department or by tax group, and returns one
     * "bon;dateTime;URN" entry, or an empty list on ZFPException.
     */
    private ArrayList<String> printBon() {
        ArrayList<String> bonNumberList = new ArrayList<>();
        try {
            factoryNumber = ConnectActivity.tremolPrint.getFactoryNumber();
            fiscalNumber = ConnectActivity.tremolPrint.getFiscalNumber();
            int operator = Integer.parseInt(LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator().trim());
            String pass = LoginActivity.loginResponseModel.getData().getConfig().getPrinter_password();
            // The next receipt number is the current one plus 1, left-padded with zeros while the
            // length is at most 6, so 42 becomes 43 and then "0000043"; a number of 7 or more
            // digits is not padded.
            String bonNumStr = String.valueOf(ConnectActivity.tremolPrint.getBonNumber() + 1);
            int i = bonNumStr.length();
            while (i <= 6) {
                bonNumStr = "0" + bonNumStr;
                i++;
            }

            // For example factory number F, login code C and padded number 0000043 give
            // "F-C-0000043".
            URN = factoryNumber + "-" + LoginActivity.loginResponseModel.getData().getCode() + "-" + bonNumStr;
            stornoReason = 0;
            // Matches the selected reason text against the translations in list order; anything
            // else keeps reason 0.
            String reason = (String) spinnerReason.getSelectedItem();
            if (reason.equals(LoginActivity.translateResponseModel.getData().getText_refund_option_1())) {
                stornoReason = 1;
            } else if (reason.equals(LoginActivity.translateResponseModel.getData().getText_refund_option_2())) {
                stornoReason = 2;
            }

            // The date text dd.MM.yy becomes dd-MM-yy and is joined with the time text, so
            // "05.03.24" and "09:07" give "05-03-24 09:07".
            String dateTmp = date_.getText().toString().replace(".", "-");
            // The original receipt's number, time, fiscal number and entered URN identify what is
            // refunded, and the new URN identifies the storno receipt itself.
            ConnectActivity.tremolPrint.openStorno(operator, pass, false, false, "B", stornoReason,
                    etReceiptNumber.getText().toString(), dateTmp + " " + time_.getText().toString(),
                    fiscalNumber, etURN1.getText().toString() + "-" + etURN2.getText().toString() + "-" + etURN3.getText().toString(), URN);

            // Finds the article by its display name; with duplicate names the last match wins, and
            // with no match taxgrp stays '0' and the department 0.
            String name = (String) spinnerArticle.getSelectedItem();
            char taxgrp = '0';
            int tax_department = 0;
            for (i = 0; i < refundResponseModel.getData().getArticles().size(); i++) {
                RefundArticleResponseModel refundArticleResponseModel = refundResponseModel.getData().getArticles().get(i);
                if (name.equals(refundArticleResponseModel.getName())) {
                    // Only the first character of the tax group's string form goes to the printer.
                    taxgrp = String.valueOf(refundArticleResponseModel.getTax_group()).charAt(0);
                    tax_department = refundArticleResponseModel.getTax_department();
                }
            }

            // A positive tax department sells through that department; otherwise the article is
            // sold freely under its tax group and paid with the chosen method.
            if (tax_department > 0) {
                String depNum = "";
                // Departments 1 to 20 each map to a single-character code for the printer; any
                // other positive value leaves depNum empty.
                switch (tax_department) {
                    case 1:
                        depNum = "\u0403";
                        break;
                    case 2:
                        depNum = "\u201a";
                        break;
                    case 3:
                        depNum = "\u0453";
                        break;
                    case 4:
                        depNum = "\u201e";
                        break;
                    case 5:
                        depNum = "\u2026";
                        break;
                    case 6:
                        depNum = "\u2020";
                        break;
                    case 7:
                        depNum = "\u2021";
                        break;
                    case 8:
                        depNum = "\u20ac";
                        break;
                    case 9:
                        depNum = "\u2030";
                        break;
                    case 10:
                        depNum = "\u0409";
                        break;
                    case 11:
                        depNum = "\u2039";
                        break;
                    case 12:
                        depNum = "\u040a";
                        break;
                    case 13:
                        depNum = "\u040c";
                        break;
                    case 14:
                        depNum = "\u040b";
                        break;
                    case 15:
                        depNum = "\u040f";
                        break;
                    case 16:
                        depNum = "\u0452";
                        break;
                    case 17:
                        depNum = "\u2018";
                        break;
                    case 18:
                        depNum = "\u2019";
                        break;
                    case 19:
                        depNum = "\u201c";
                        break;
                    case 20:
                        depNum = "\u201d";
                        break;
                }

                // This path passes a fixed quantity of 1, not the quantity field.
                ConnectActivity.tremolPrint.depNumTest(name, depNum, Float.parseFloat(correctionAmount.getText().toString()), 1, 0);
                ConnectActivity.tremolPrint.payVAT();
            } else {
                ConnectActivity.tremolPrint.sellFree(name, taxgrp, Float.parseFloat(correctionAmount.getText().toString()), Float.parseFloat(quantity.getText().toString()), 0);
                // The intermediate sum of the sale is used as the payment amount, so the payment
                // matches what the printer totalled.
                float sum = ConnectActivity.tremolPrint.calcIntermediateSum(false, false, false, 0, taxgrp);
                String paymentMethod = (String) spinnerPayment.getSelectedItem();
                int paymentType = 0;
                // The printer payment type comes from the method whose name matches the selection;
                // with no match it stays 0.
                for (i = 0; i < refundResponseModel.getData().getAvailable_payment_methods().size(); i++) {
                    RefundPaymentsResponseModel refundPaymentsResponseModel = refundResponseModel.getData().getAvailable_payment_methods().get(i);
                    if (paymentMethod.equals(refundPaymentsResponseModel.getName())) {
                        paymentType = refundPaymentsResponseModel.getReceipt_payment_type();
                    }
                }

                ConnectActivity.tremolPrint.payment(sum, paymentType, false);
                ConnectActivity.tremolPrint.closeFiscalBon();
            }
            // Read after the sale, so this is the number of the receipt just printed, and the
            // printer's date-time becomes fiscal_receipt_time in getJSON.
            int bonNum = ConnectActivity.tremolPrint.getBonNumber();
            String date = ConnectActivity.tremolPrint.getDateTimeMy();
            bonNumberList.add(bonNum + ";" + date + ";" + URN);
        } catch (final ZFPException exc) {
            // This runs on the background thread, so the message is shown from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RefundActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return bonNumberList;
    }

    /**
     * Only logs the selected item; no state changes here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selected = (String) parent.getItemAtPosition(pos);
        System.out.println(selected);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the /api/v1/refunds body from the form and refundResponseModel; with confirm true and
     * a printed-receipt entry it adds that receipt's data, otherwise those fields are blank.
     */
    private JSONObject getJSON(boolean confirm, ArrayList<String> bonNumberList) {
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("to_receipt_number", Integer.parseInt(etReceiptNumber.getText().toString()));
            postDataParams.put("to_fiscal_memory", etFiscalMemory.getText().toString());
            postDataParams.put("to_unique_receipt_number", etURN1.getText().toString() + "-" + etURN2.getText().toString() + "-" + etURN3.getText().toString());
            postDataParams.put("to_fiscal_receipt_time", date_.getText().toString() + " " + time_.getText().toString());
            postDataParams.put("refund_reason", stornoReason);
            postDataParams.put("quantity", Integer.parseInt(quantity.getText().toString()));
            postDataParams.put("amount", Float.parseFloat(correctionAmount.getText().toString()));


            String paymentMethod = (String) spinnerPayment.getSelectedItem();
            long paymentId = 0;
            int i;
            // Payment method and article are looked up by display name; the last match wins, and
            // with no match the payment id stays 0 and the article object stays empty.
            for (i = 0; i < refundResponseModel.getData().getAvailable_payment_methods().size(); i++) {
                RefundPaymentsResponseModel refundPaymentsResponseModel = refundResponseModel.getData().getAvailable_payment_methods().get(i);
                if (paymentMethod.equals(refundPaymentsResponseModel.getName())) {
                    paymentId = refundPaymentsResponseModel.getId();
                }
            }
            postDataParams.put("payment_method_id", paymentId);
            postDataParams.put("reduce_adults", Integer.parseInt(spAdults.getSelectedItem().toString()));
            postDataParams.put("reduce_children", Integer.parseInt(spChildren.getSelectedItem().toString()));
            postDataParams.put("reduce_infants", Integer.parseInt(spInfants.getSelectedItem().toString()));
            postDataParams.put("comment", comment.getText().toString());
            // false asks the server to check the refund, true records it after printing.
            postDataParams.put("confirm", confirm);
            JSONObject jsonObj = new JSONObject();
            String name = (String) spinnerArticle.getSelectedItem();
            for (i = 0; i < refundResponseModel.getData().getArticles().size(); i++) {
                RefundArticleResponseModel refundArticleResponseModel = refundResponseModel.getData().getArticles().get(i);
                if (name.equals(refundArticleResponseModel.getName())) {
                    jsonObj.put("id", refundArticleResponseModel.getId());
                    jsonObj.put("name", refundArticleResponseModel.getName());
                    jsonObj.put("tax_group", refundArticleResponseModel.getTax_group());
                    jsonObj.put("tax_department", refundArticleResponseModel.getTax_department());
                }
            }

            postDataParams.put("article", jsonObj);
            if (bonNumberList != null && bonNumberList.size() > 0) {
                // Splits the "bon;dateTime;URN" entry from printBon: index 0 is the receipt number
                // and index 1 the printer's date-time.
                String[] str = bonNumberList.get(0).split(";");
                postDataParams.put("receipt_number", str[0]);
                postDataParams.put("unique_receipt_number", URN);
                postDataParams.put("fiscal_memory", fiscalNumber);
                postDataParams.put("fiscal_device_number", factoryNumber);
                postDataParams.put("fiscal_receipt_time", str[1]);
            } else {
                // With org.json, putting a null value removes the key, so receipt_number is left
                // out of the confirm-false body.
                postDataParams.put("receipt_number", null);
                postDataParams.put("unique_receipt_number", "");
                postDataParams.put("fiscal_memory", "");
                postDataParams.put("fiscal_device_number", "");
                postDataParams.put("fiscal_receipt_time", "");
            }
        } catch (JSONException | NumberFormatException e) {
            // A number that does not parse ends the body there, and the server names what is wrong.
            e.printStackTrace();
        }
        return postDataParams;
    }

    /**
     * Shows a date picker and then a time picker, each writing its formatted value to date_ or
     * time_; both start at the current moment, not at the text already shown.
     */
    public void showDateTimePicker() {
        final Calendar currentDate = Calendar.getInstance();
        // A new Calendar replaces the field each time, so a cancelled picker leaves it at the
        // current moment.
        date = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);

                String d = String.valueOf(dayOfMonth);
                if (d.length() == 1) {
                    d = "0" + d;
                }

                String m = String.valueOf(monthOfYear + 1);
                if (m.length() == 1) {
                    m = "0" + m;
                }

                // Keeps the third and fourth digits of the year, matching the dd.MM.yy format used
                // in onCreate.
                String y = String.valueOf(year).substring(2, 4);

                date_.setText(d + "." + m + "." + y);

                new TimePickerDialog(RefundActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        String m = String.valueOf(minute);
                        if (m.length() == 1) {
                            m = "0" + m;
                        }

                        String h = String.valueOf(hourOfDay);
                        if (h.length() == 1) {
                            h = "0" + h;
                        }

                        // The picker is opened in 12-hour mode, but the text is written in 24-hour
                        // form from hourOfDay.
                        time_.setText(h + ":" + m);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Back on page 2 returns to page 1; on page 1 it does nothing because super is not called.
     */
    @Override
    public void onBackPressed() {
        if (page2.getVisibility() == View.VISIBLE) {
            page1.setVisibility(View.VISIBLE);
            page2.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is handled by Utils, then the drawer is closed and the refund title restored.
        Utils.onNavigationItemSelected(item, RefundActivity.this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the options menu on each start, so onCreateOptionsMenu runs again.
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Utils adjusts the inflated menu for this activity.
        Utils.onCreateOptionsMenu(menu, RefundActivity.this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the item first, and super then applies the default handling.
        Utils.onOptionsItemSelected(item, RefundActivity.this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());
        return super.onOptionsItemSelected(item);
    }
}
