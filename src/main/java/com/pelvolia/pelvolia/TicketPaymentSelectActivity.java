/*
 * Lets the user pay for a created ticket by choosing one of the payment methods passed in the
 * launching intent. For methods that print a receipt, it prints fiscal bons on a connected printer
 * before reporting them to the server. Each method button posts the ticket id and method to
 * /api/v1/ticket_orders through postUpdateTicket, and onTaskDone handles the reply according to
 * isPrintReceipt. For a printing method, the first reply starts AsyncTaskRunner, whose printBon
 * prints one bon per ticket and clears isPrintReceipt; postUpdateTicket then saves the body
 * locally and sends the bon number, time and unique receipt number of each ticket. A successful
 * non-printing reply deletes that saved record and opens the confirmation screen, while an offline
 * or failed send shows a dialog that leads to the regions screen.
 */
package com.pelvolia.pelvolia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.adapters.TicketConfirmCardAdapter;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.ErrorsModel;
import com.pelvolia.pelvolia.models.PaymentMethodsDataResponseModel;
import com.pelvolia.pelvolia.models.PaymentMethodsResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateDataReceiptItemsResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateDataResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketPaymentSelectActivity extends AppCompatActivity implements AsyncResponse, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Starts as the ticket from the intent and is replaced by every parsed server reply; printBon
     * and postUpdateTicket both read the first data entry and its tickets from it.
     */
    private TicketCreateResponseModel ticketCreateResponseModel;
    private PaymentMethodsResponseModel pymentMethodsResponseModel;
    /**
     * The most recently clicked payment method, kept so the background print task and printBon can
     * use it after the first reply arrives.
     */
    private PaymentMethodsDataResponseModel paymentMethodsDataResponseModel;

    /**
     * Stay null until printBon has read them from the printer; URN holds the unique receipt number
     * of the bon printed last.
     */
    private String factoryNumber, fiscalNumber, URN;

    /**
     * Chooses the branch taken in onTaskDone. It is set from the clicked method and cleared after
     * a bon is closed or when the reply carries no data.
     */
    private boolean isPrintReceipt;

    Toolbar toolbar;

    //Buttons Layout
    public LinearLayout btnsLayout;

    //Pay Button
    public Button btnPay;

    /**
     * Holds only the button created last; each button identifies its own method through its tag.
     */
    private Button buttonPaymentMethodDynamically;

    private RecyclerView recyclerView;

    /**
     * Record saved in postUpdateTicket when printed bon data is sent; it stays null for a method
     * that prints nothing.
     */
    DatabaseModel databaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared main layout with drawer and toolbar is used, and the payment content is
        // inflated into its linearLayout1 container.
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout myLayout
                = (LinearLayout) this.findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_ticket_payment, myLayout, true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The title comes from the translation data loaded at login and is set again after every
        // menu or navigation action.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());

        Intent intentExtras = getIntent();
        // Both extras are required. The adapter and the button loop below dereference them and the
        // ticket's first data entry without null checks.
        ticketCreateResponseModel = (TicketCreateResponseModel) intentExtras.getSerializableExtra("ticketData");
        pymentMethodsResponseModel = (PaymentMethodsResponseModel) intentExtras.getSerializableExtra("paymentMethods");

        List<TicketCreateResponseModel> list = new ArrayList<>();

        list.add(ticketCreateResponseModel);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_payment);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Shows the single ticket as one card titled from its first data entry; tapping the card
        // finishes this screen and returns to the previous one.
        TicketConfirmCardAdapter ticketConfirmCardAdapter = new TicketConfirmCardAdapter(TicketPaymentSelectActivity.this,
                list, false, false, ticketCreateResponseModel.getData().get(0).getTitle(), new TicketConfirmCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TicketCreateResponseModel item) {
                finish();
            }
        });
        recyclerView.setAdapter(ticketConfirmCardAdapter);

        btnsLayout = (LinearLayout) findViewById(R.id.buttons_layout);

        btnPay = (Button) findViewById(R.id.button_pay);
        btnPay.setText(LoginActivity.translateResponseModel.getData().getButton_pay());
        // Multiplies the button background with the primary colour, the same tint applied to each
        // method button below.
        btnPay.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // hide the pay button, payment method buttons are used instead
        btnPay.setVisibility(View.GONE);
        // Payment Methods
        for (PaymentMethodsDataResponseModel paymentMethodsDataResponseModelTmp : pymentMethodsResponseModel.getData()) {
            buttonPaymentMethodDynamically = new Button(this);

            buttonPaymentMethodDynamically.setText(paymentMethodsDataResponseModelTmp.getName());
            buttonPaymentMethodDynamically.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            buttonPaymentMethodDynamically.setTextColor(Color.WHITE);
            // The method object rides on the view tag, and the click handler reads it back from
            // the clicked view.
            buttonPaymentMethodDynamically.setTag(paymentMethodsDataResponseModelTmp);

            btnsLayout.addView(buttonPaymentMethodDynamically);
            buttonPaymentMethodDynamically.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    paymentMethodsDataResponseModel = (PaymentMethodsDataResponseModel) view.getTag();

                    // The method's print_receipt flag decides whether the server reply is followed
                    // by printing.
                    if (paymentMethodsDataResponseModel.isPrint_receipt()) {
                        isPrintReceipt = true;
                    } else {
                        isPrintReceipt = false;
                    }

                    // An empty bon list means the request carries no receipt fields and nothing is
                    // saved locally.
                    postUpdateTicket(paymentMethodsDataResponseModel, new ArrayList<String>());
                    return;
                }
            });
        }

    }

    /**
     * Wraps the toast in runOnUiThread so it can be called from a background thread.
     */
    private void postToast(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Callback for the SendRequest started in postUpdateTicket; output is the raw reply body.
     */
    @Override
    public void onTaskDone(String output) {

        // changing title to original value
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        // if payment method print receipt
        if (isPrintReceipt) {
            Gson gson = new Gson();
            // The outer catch handles a reply that cannot be parsed and shows the raw output,
            // while the inner catch shows the message of any failure while checking or starting
            // the print.
            try {
                ticketCreateResponseModel = gson.fromJson(output, TicketCreateResponseModel.class);
                try {
                    if (ticketCreateResponseModel.getData() == null) {
                        // An error answer prints nothing; the non-printing branch shows it.
                        isPrintReceipt = false;
                        onTaskDone(output);
                    } else if (Utils.isPrinterConnect(TicketPaymentSelectActivity.this)) {
                        // Printing runs in the background; once it has finished, the bons are sent
                        // in a second request whose reply takes the non-printing branch.
                        new AsyncTaskRunner().execute();
                    } else {
                        Toast.makeText(TicketPaymentSelectActivity.this, getString(R.string.no_conn_printer), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TicketPaymentSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exc) {
                Toast.makeText(TicketPaymentSelectActivity.this, output, Toast.LENGTH_SHORT).show();
            }
        } else {
            Gson gson = new Gson();
            try {
                ticketCreateResponseModel = gson.fromJson(output, TicketCreateResponseModel.class);

                // Non-null data means the server accepted the update.
                if (ticketCreateResponseModel.getData() != null) {
                    // delete the saved record from database
                    try {
                        // Removes the copy saved before sending printed bons. When nothing was
                        // saved in this screen the field is null, and the resulting exception is
                        // only logged.
                        databaseModel.delete();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }


                    Intent intent = new Intent(getApplicationContext(), TicketPaymentConfirmationActivity.class);

                    intent.putExtra("ticketData", ticketCreateResponseModel);
                    intent.putExtra("isSearch", false);
                    startActivity(intent);

                    // Finishing keeps the payment screen out of the back stack once the ticket is
                    // paid.
                    finish();
                } else if (ticketCreateResponseModel.getError() != null && ticketCreateResponseModel.getError().size() > 0) {
                    Toast.makeText(TicketPaymentSelectActivity.this, ticketCreateResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    // An error whose first code is 10401 also logs the user out.
                    if (ticketCreateResponseModel.getError().get(0).getCode() == 10401) {
                        Utils.logout(TicketPaymentSelectActivity.this);
                    }
                }
            } catch (Exception exc) {
                Toast.makeText(TicketPaymentSelectActivity.this, output, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs printBon off the UI thread behind a non-cancelable spinner, then posts the collected
     * bon data back on the UI thread.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, ArrayList<String>> {
        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(TicketPaymentSelectActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss the dialog while the printer is busy.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return printBon();
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            progDailog.dismiss();
            // Posts only when at least one bon was recorded; if printing failed before the first
            // bon closed, nothing is sent.
            if (result != null && result.size() > 0) {
                postUpdateTicket(paymentMethodsDataResponseModel, result);
            }
        }
    }

    /**
     * Prints one fiscal bon per ticket of the first data entry and returns one
     * "bonNumber;dateTime;URN" string per closed bon, in ticket order. A ZFPException stops the
     * loop, and only the bons closed before it are returned.
     */
    private ArrayList<String> printBon() {
        ArrayList<String> bonNumberList = new ArrayList<>();
        try {
            factoryNumber = ConnectActivity.tremolPrint.getFactoryNumber();
            fiscalNumber = ConnectActivity.tremolPrint.getFiscalNumber();

            ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = ticketCreateResponseModel.getData().get(0).getTickets();
            for (CreateTicketBodyTicketsModel createTicketBodyTicketsModel : createTicketBodyTicketsModelList) {
                // The operator comes from the login config as a string and is parsed after
                // trimming; the password is passed as given.
                int operator = Integer.parseInt(LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator().trim());
                String pass = LoginActivity.loginResponseModel.getData().getConfig().getPrinter_password();
                // pad the next bon number with leading zeros to 7 chars
                String bonNumStr = String.valueOf(ConnectActivity.tremolPrint.getBonNumber() + 1);
                // Prefixes zeros until the number has seven characters, for example bon 41 plus
                // one gives "42", and five zeros make "0000042". A number already seven or more
                // digits long is left unchanged.
                for (int i = bonNumStr.length(); i <= 6; i++) {
                    bonNumStr = "0" + bonNumStr;
                }
                // The unique receipt number joins the printer's factory number, the login data
                // code and the padded next bon number, for example factory-code-0000042.
                URN = factoryNumber + "-" + LoginActivity.loginResponseModel.getData().getCode() + "-" + bonNumStr;
                ConnectActivity.tremolPrint.openFiscalBon(operator, pass, false, false, URN);

                if (createTicketBodyTicketsModel.getReceipt().getDescription() != null) {
                    // Each non-empty description line is printed as a separate text line before
                    // the items.
                    String[] arrDescription = createTicketBodyTicketsModel.getReceipt().getDescription().split("\n");
                    for (String desc : arrDescription) {
                        if (!desc.equals(""))
                            ConnectActivity.tremolPrint.printText(desc, 0);
                    }
                }
                for (TicketCreateDataReceiptItemsResponseModel ticketCreateDataReceiptItemsResponseModel : createTicketBodyTicketsModel.getReceipt().getItems()) {
                    // A positive tax department sells through that department, using the
                    // one-character code chosen by the switch; otherwise the item is sold by the
                    // first character of its tax group.
                    if (ticketCreateDataReceiptItemsResponseModel.getTax_department() > 0) {
                        String depNum = "";
                        // Maps department numbers 1 to 20 to the code the printer call takes; any
                        // other positive value leaves the code empty.
                        switch (ticketCreateDataReceiptItemsResponseModel.getTax_department()) {
                            case 1:
                                depNum = "Ѓ";
                                break;
                            case 2:
                                depNum = "‚";
                                break;
                            case 3:
                                depNum = "ѓ";
                                break;
                            case 4:
                                depNum = "„";
                                break;
                            case 5:
                                depNum = "…";
                                break;
                            case 6:
                                depNum = "†";
                                break;
                            case 7:
                                depNum = "‡";
                                break;
                            case 8:
                                depNum = "€";
                                break;
                            case 9:
                                depNum = "‰";
                                break;
                            case 10:
                                depNum = "Љ";
                                break;
                            case 11:
                                depNum = "‹";
                                break;
                            case 12:
                                depNum = "Њ";
                                break;
                            case 13:
                                depNum = "Ќ";
                                break;
                            case 14:
                                depNum = "Ћ";
                                break;
                            case 15:
                                depNum = "Џ";
                                break;
                            case 16:
                                depNum = "ђ";
                                break;
                            case 17:
                                depNum = "‘";
                                break;
                            case 18:
                                depNum = "’";
                                break;
                            case 19:
                                depNum = "“";
                                break;
                            case 20:
                                depNum = "”";
                                break;
                        }
                        // Each item is sold with quantity 1 and the item's price.
                        ConnectActivity.tremolPrint.depNumTest(ticketCreateDataReceiptItemsResponseModel.getName(), depNum, ticketCreateDataReceiptItemsResponseModel.getPrice(), 1, 0);
                    } else {
                        // Assumes a non-empty tax group string, since charAt(0) is read
                        // unconditionally.
                        char taxgr = ticketCreateDataReceiptItemsResponseModel.getTax_group().charAt(0);
                        ConnectActivity.tremolPrint.sellFree(ticketCreateDataReceiptItemsResponseModel.getName(), taxgr, ticketCreateDataReceiptItemsResponseModel.getPrice(), 1, 0);
                    }
                }
                // The subtotal of everything sold on this bon is paid in full with the chosen
                // method's receipt payment type before the bon is closed.
                float sum = ConnectActivity.tremolPrint.calcIntermediateSum(false, false, false, 0, '0');
                ConnectActivity.tremolPrint.payment(sum, paymentMethodsDataResponseModel.getReceipt_payment_type(), false);

                ConnectActivity.tremolPrint.closeFiscalBon();

                // Cleared after the first closed bon so that the reply to the follow-up request
                // takes the non-printing branch of onTaskDone.
                isPrintReceipt = false;
                // Bon number and printer time are read after closing, so they describe the bon
                // just printed.
                int bonNum = ConnectActivity.tremolPrint.getBonNumber();
                String date = ConnectActivity.tremolPrint.getDateTimeMy();
                // postUpdateTicket splits this entry on ';' and reads parts 0, 1 and 2 as receipt
                // number, time and URN.
                bonNumberList.add(bonNum + ";" + date + ";" + URN);
            }
        } catch (final ZFPException exc) {
            // This runs on the background thread, so the message is shown from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TicketPaymentSelectActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        return bonNumberList;
    }

    /**
     * Builds the update body, saves it locally when bon data is present, and sends it or falls
     * back to the outbox dialog.
     */
    private void postUpdateTicket(final PaymentMethodsDataResponseModel paymentMethodsDataResponseModel, ArrayList<String> bonNumberList) {
        JSONObject postDataParams = new JSONObject();
        JSONArray arrJson = new JSONArray();
        try {
            // The body has the ticket id, the payment method id and a tickets array with one
            // object per ticket of the first data entry.
            postDataParams.put("id", ticketCreateResponseModel.getData().get(0).getId());
            postDataParams.put("payment_method_id", paymentMethodsDataResponseModel.getId());
            ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = ticketCreateResponseModel.getData().get(0).getTickets();
            JSONArray arrJsonExc = new JSONArray();
            // The loop runs by index so that the i-th bon entry is paired with the i-th ticket.
            for (int i = 0; i < createTicketBodyTicketsModelList.size(); i++) {
                CreateTicketBodyTicketsModel createTicketBodyTicketsModel = createTicketBodyTicketsModelList.get(i);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id", createTicketBodyTicketsModel.getId());
                if (bonNumberList != null && bonNumberList.size() > 0) {
                    try {
                        String[] arrBonNumAndTimeAndURN = bonNumberList.get(i).split(";");
                        jsonObj.put("receipt_number", arrBonNumAndTimeAndURN[0]);
                        jsonObj.put("fiscal_receipt_time", arrBonNumAndTimeAndURN[1]);
                        jsonObj.put("unique_receipt_number", arrBonNumAndTimeAndURN[2]);
                    } catch (Exception exc) {
                        Toast.makeText(TicketPaymentSelectActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Both printer values stay null until a bon has been printed in this screen.
                jsonObj.put("fiscal_memory", fiscalNumber);
                jsonObj.put("fiscal_device_number", factoryNumber);
                arrJsonExc.put(jsonObj);
            }
            postDataParams.put("tickets", arrJsonExc);
            // The request body is a JSON array holding this one object.
            arrJson.put(postDataParams);
        } catch (JSONException e) {
            Toast.makeText(TicketPaymentSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Keeps a local copy of a request that reports printed bons; onTaskDone deletes it after
        // the server accepts the update.
        if (bonNumberList != null && bonNumberList.size() > 0) {
            databaseModel = new DatabaseModel();
            databaseModel.setType("Ticket");

            if (bonNumberList != null && bonNumberList.size() > 0) {
                try {
                    // Only the first bon's number and URN and the first ticket's number are stored
                    // on the record.
                    String[] arrBonNumAndTimeAndURN = bonNumberList.get(0).split(";");
                    databaseModel.setReceiptNumber(arrBonNumAndTimeAndURN[0]);
                    databaseModel.setURN(arrBonNumAndTimeAndURN[2]);
                } catch (Exception exc) {
                    Toast.makeText(TicketPaymentSelectActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            databaseModel.setTicketNumber(ticketCreateResponseModel.getData().get(0).getTickets().get(0).getNumber());
            databaseModel.setJson(arrJson.toString());
            databaseModel.save();
        }

        try {
            // Without a connection the request is not sent at all, and the user is shown the
            // outbox dialog after the toast.
            if (Utils.isOnline(TicketPaymentSelectActivity.this)) {
                // The reply is delivered to this activity's onTaskDone.
                new SendRequest(TicketPaymentSelectActivity.this, arrJson.toString(), "/api/v1/ticket_orders", SendRequest.requestMethodPost, TicketPaymentSelectActivity.this, TicketPaymentSelectActivity.this).execute();
            } else {
                Toast.makeText(TicketPaymentSelectActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                outboxDialog();
            }
        } catch (Exception exc) {
            // Any failure while checking the connection or starting the request also leads to the
            // outbox dialog.
            outboxDialog();
        }
    }

    /**
     * A non-cancelable dialog whose only button opens the regions screen and finishes this one, so
     * the user has to acknowledge it.
     */
    private void outboxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketPaymentSelectActivity.this);
        builder.setMessage("info text");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                Intent intent = new Intent(getApplicationContext(), RegionsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen; it only closes the drawer when the drawer is open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Menu handling is shared through Utils; afterwards the drawer is closed and the ticket
        // title restored.
        Utils.onNavigationItemSelected(item, TicketPaymentSelectActivity.this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        return true;
    }

    /**
     * Rebuilds the options menu and restores the title each time the screen becomes visible.
     */
    public void onStart() {
        super.onStart();
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared main menu is inflated and then adjusted by Utils for this activity.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Utils.onCreateOptionsMenu(menu, TicketPaymentSelectActivity.this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the item first, then the title is restored and the default handling runs.
        Utils.onOptionsItemSelected(item, TicketPaymentSelectActivity.this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        return super.onOptionsItemSelected(item);
    }


}
