/*
 * Shows a created ticket order on a card and, when the card's receipt button is pressed while a
 * printer is connected, prints one fiscal receipt per ticket on the Tremol printer held statically
 * in ConnectActivity, then reports the receipt data to the server. Printing runs in a background
 * AsyncTask whose list of "bonNumber;dateTime;URN" strings reaches postUpdateTicket on the UI
 * thread. postUpdateTicket builds the request JSON, saves it as a DatabaseModel and posts it when
 * online. onTaskDone deletes that saved copy only when the server answer parses with data, then
 * swaps in a card without the receipt button. Titles and button labels come from LoginActivity's
 * static translation model, which must already be loaded when this screen opens.
 */
package com.pelvolia.pelvolia;

import android.app.ProgressDialog;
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
import com.pelvolia.pelvolia.models.TicketCreateDataReceiptItemsResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so the server reply from SendRequest arrives in onTaskDone, and the
 * navigation listener so drawer items are handled here.
 */
public class TicketPaymentConfirmationActivity extends AppCompatActivity implements AsyncResponse, NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    public Button btnGoToExc;
    /**
     * Created in postUpdateTicket and deleted in onTaskDone, so onTaskDone relies on
     * postUpdateTicket having run first.
     */
    DatabaseModel databaseModel;
    /**
     * Holds just the one order, because the card adapter takes a list.
     */
    List<TicketCreateResponseModel> list;
    private TicketCreateResponseModel ticketCreateResponseModel;
    private RecyclerView recyclerView;
    /**
     * These three are written by printBon on the background thread and read by postUpdateTicket on
     * the UI thread after onPostExecute. URN is overwritten per ticket and ends up holding the
     * last ticket's value.
     */
    private String factoryNumber;
    private String fiscalNumber;
    private String URN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Inflate this screen's content into the shared main layout
        LinearLayout myLayout = findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_ticket_payment_confirmation, myLayout, true);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The title is set again in onStart, the menu callbacks and onTaskDone, so it keeps the
        // translated text after later UI changes.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());

        Intent intentExtras = getIntent();
        // The "ticketData" extra is required: a null here fails at the first getData() call below.
        // "isSearch" defaults to false when absent.
        ticketCreateResponseModel = (TicketCreateResponseModel) intentExtras.getSerializableExtra("ticketData");
        boolean isSearch = intentExtras.getBooleanExtra("isSearch", false);

        list = new ArrayList<>();
        list.add(ticketCreateResponseModel);

        //Create Recycler View
        recyclerView = findViewById(R.id.recycler_view_payment_confirm);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only the first ticket of the first order decides this. For example, payment method 2,
        // print_receipt true and receipt number "" shows the button; a receipt number already set
        // hides it.
        boolean isVisibleBtnReceipt = (ticketCreateResponseModel.getData().get(0).getTickets().get(0).getPayment_method_id() > 0)
                && (ticketCreateResponseModel.getData().get(0).getTickets().get(0).isPrint_receipt())
                && (ticketCreateResponseModel.getData().get(0).getTickets().get(0).getReceipt_number().equals(""));

        // The fourth argument controls the receipt button. A click starts printing only if Utils
        // reports a connected printer; otherwise it shows a toast.
        TicketConfirmCardAdapter ticketConfirmCardAdapter = new TicketConfirmCardAdapter(this, list, false, isVisibleBtnReceipt, ticketCreateResponseModel.getData().get(0).getTitle(),
                new TicketConfirmCardAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(TicketCreateResponseModel item) {
                        try {
                            if (Utils.isPrinterConnect(TicketPaymentConfirmationActivity.this)) {
                                    // A new task is created on every click, since an AsyncTask
                                    // instance can be executed only once.
                                    new AsyncTaskRunner().execute();
                            } else {
                                Toast.makeText(TicketPaymentConfirmationActivity.this, getString(R.string.no_conn_printer), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exc) {
                            Toast.makeText(TicketPaymentConfirmationActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        recyclerView.setAdapter(ticketConfirmCardAdapter);

        btnGoToExc = findViewById(R.id.button_confirm);
        btnGoToExc.setText(LoginActivity.translateResponseModel.getData().getButton_back_to_excursions());
        // The white tint is the default look; search mode replaces it with the primary colour
        // below.
        btnGoToExc.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // When opened from a search, the button just closes this screen. Otherwise it opens
        // RegionsActivity and then finishes, so back does not return here.
        if (isSearch) {
            btnGoToExc.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            btnGoToExc.setTextColor(Color.WHITE);
            btnGoToExc.setText(LoginActivity.translateResponseModel.getData().getButton_back());
            btnGoToExc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btnGoToExc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RegionsActivity.class);
                    startActivity(intent);

                    finish();
                }
            });
        }
    }

    /**
     * Runs printBon off the UI thread and passes its result to postUpdateTicket back on the UI
     * thread.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, ArrayList<String>> {
        ProgressDialog progDailog;

        protected void onPreExecute() {

            progDailog = new ProgressDialog(TicketPaymentConfirmationActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be cancelled, which keeps the user from acting while the printer
            // is in use.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return printBon();
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // The dialog is dismissed first. An empty result, for example when the printer failed
            // before closing any receipt, skips the server update entirely.
            progDailog.dismiss();
            if ((result != null) && (result.size() > 0)) {
                postUpdateTicket(result);
            }
        }
    }

    /**
     * Prints one fiscal receipt per ticket and returns one "bonNumber;dateTime;URN" entry per
     * closed receipt, in ticket order.
     */
    private ArrayList<String> printBon() {
        ArrayList<String> bonNumberList = new ArrayList<>();

        try {
            // Read once before the loop; postUpdateTicket later puts the same two numbers on every
            // ticket.
            factoryNumber = ConnectActivity.tremolPrint.getFactoryNumber();
            fiscalNumber = ConnectActivity.tremolPrint.getFiscalNumber();

            ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = ticketCreateResponseModel.getData().get(0).getTickets();

            for (CreateTicketBodyTicketsModel createTicketBodyTicketsModel : createTicketBodyTicketsModelList) {
                // The operator setting is trimmed so surrounding spaces still parse. A non-numeric
                // value throws NumberFormatException, which the ZFPException catch below does not
                // handle.
                int operator = Integer.parseInt(LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator().trim());
                String pass = LoginActivity.loginResponseModel.getData().getConfig().getPrinter_password();

                // The next receipt number is predicted before opening. For example, a current bon
                // number of 41 gives "42". The loop then runs from i = 2 to 6, prepending five
                // zeros, which gives "0000042".
                String bonNumStr = String.valueOf(ConnectActivity.tremolPrint.getBonNumber() + 1);
                for (int i = bonNumStr.length(); i <= 6; i++)
                    bonNumStr = "0" + bonNumStr;

                // The URN joins the factory number, the login code and the padded number with
                // hyphens, and is passed when the receipt is opened.
                URN = factoryNumber + "-" + LoginActivity.loginResponseModel.getData().getCode() + "-" + bonNumStr;

                ConnectActivity.tremolPrint.openFiscalBon(operator, pass, false, false, URN);

                // Each description line prints as free text; empty lines, such as those left by
                // consecutive newlines, are skipped.
                if (createTicketBodyTicketsModel.getReceipt().getDescription() != null) {
                    String[] arrDescription = createTicketBodyTicketsModel.getReceipt().getDescription().split("\n");

                    for (String desc : arrDescription) {
                        if (!desc.equals(""))
                            ConnectActivity.tremolPrint.printText(desc, 0);
                    }
                }

                for (TicketCreateDataReceiptItemsResponseModel ticketCreateDataReceiptItemsResponseModel : createTicketBodyTicketsModel.getReceipt().getItems()) {

                    // A positive tax department sells through a department code; otherwise the
                    // item is sold under the first character of its tax group.
                    if (ticketCreateDataReceiptItemsResponseModel.getTax_department() > 0) {
                        //set department
                        String depNum = "";
                        // Departments 1 to 20 each map to one character. Any other positive value
                        // leaves depNum as the empty string it started with.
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

                        // Every item is sold with quantity 1, whatever the receipt model holds.
                        ConnectActivity.tremolPrint.depNumTest(ticketCreateDataReceiptItemsResponseModel.getName(), depNum, ticketCreateDataReceiptItemsResponseModel.getPrice(), 1, 0);

                    } else {
                        char taxgr = ticketCreateDataReceiptItemsResponseModel.getTax_group().charAt(0);

                        ConnectActivity.tremolPrint.sellFree(ticketCreateDataReceiptItemsResponseModel.getName(), taxgr, ticketCreateDataReceiptItemsResponseModel.getPrice(), 1, 0.0F);
                    }
                }

                // Takes the subtotal computed by the printer and pays that whole amount with the
                // ticket's payment type, so the receipt balances before closing.
                float sum = ConnectActivity.tremolPrint.calcIntermediateSum(false, false, false, 0.0F, '0');
                ConnectActivity.tremolPrint.payment(sum, createTicketBodyTicketsModel.getReceipt_payment_type(), false);

                ConnectActivity.tremolPrint.closeFiscalBon();

                // Read after closing, so this is the number of the receipt just printed.
                int bonNum = ConnectActivity.tremolPrint.getBonNumber();
                String date = ConnectActivity.tremolPrint.getDateTimeMy();

                // The entry's index matches the ticket's index, which postUpdateTicket depends on.
                bonNumberList.add(bonNum + ";" + date + ";" + URN);
            }
        } catch (final ZFPException exc) {
            // This runs on the background thread, so the message is shown from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TicketPaymentConfirmationActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // After a ZFPException the list holds only the receipts closed before the failure; later
        // tickets are not printed or reported.
        return bonNumberList;
    }

    /**
     * Builds a one-element JSON array that describes the order and the receipt data of each
     * ticket, stores it locally, then sends it or falls back to onTaskDone.
     */
    private void postUpdateTicket(ArrayList<String> bonNumberList) {
        JSONObject postDataParams = new JSONObject();
        JSONArray arrJson = new JSONArray();

        try {
            postDataParams.put("id", ticketCreateResponseModel.getData().get(0).getId());
            // The first ticket's payment method is sent for the whole order.
            postDataParams.put("payment_method_id", ticketCreateResponseModel.getData().get(0).getTickets().get(0).getPayment_method_id());

            ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = ticketCreateResponseModel.getData().get(0).getTickets();

            JSONArray arrJsonExc = new JSONArray();

            for (int i = 0; i < createTicketBodyTicketsModelList.size(); i++) {
                CreateTicketBodyTicketsModel createTicketBodyTicketsModel = createTicketBodyTicketsModelList.get(i);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id", createTicketBodyTicketsModel.getId());
                // Ticket i takes entry i. Tickets past the end of the list, such as those after a
                // printer error, get only their id and the fiscal device fields.
                if ((bonNumberList != null) && (bonNumberList.size() > i)) {
                    String[] arrBonNumAndTimeAndURN = bonNumberList.get(i).split(";");
                    jsonObj.put("receipt_number", arrBonNumAndTimeAndURN[0]);
                    jsonObj.put("fiscal_receipt_time", arrBonNumAndTimeAndURN[1]);
                    jsonObj.put("unique_receipt_number", arrBonNumAndTimeAndURN[2]);
                }

                // The same fiscal memory and device numbers, read once in printBon, go on every
                // ticket.
                jsonObj.put("fiscal_memory", fiscalNumber);
                jsonObj.put("fiscal_device_number", factoryNumber);

                arrJsonExc.put(jsonObj);
            }
            postDataParams.put("tickets", arrJsonExc);

            // If a put fails, the toast shows and the array may stay empty, yet it is still stored
            // and sent below.
            arrJson.put(postDataParams);
        } catch (JSONException exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // Saved before sending, so a copy stays for the outbox if the request fails or the device
        // is offline.
        databaseModel = new DatabaseModel();
        databaseModel.setType("Ticket");
        if ((bonNumberList != null) && (bonNumberList.size() > 0)) {
            try {
                // Only the first receipt's number and URN are kept on the local record.
                String[] arrBonNumAndTimeAndURN = bonNumberList.get(0).split(";");
                databaseModel.setReceiptNumber(arrBonNumAndTimeAndURN[0]);
                databaseModel.setURN(arrBonNumAndTimeAndURN[2]);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // The record is labelled with the first ticket's number.
        databaseModel.setTicketNumber(ticketCreateResponseModel.getData().get(0).getTickets().get(0).getNumber());
        databaseModel.setJson(arrJson.toString());
        databaseModel.save();

        if (Utils.isOnline(this)) {
            // The activity is passed as the AsyncResponse, so the reply comes back through
            // onTaskDone.
            new SendRequest(this, arrJson.toString(), "/api/v1/ticket_orders", SendRequest.requestMethodPost, this, this).execute();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            // No answer comes: the record stays for the outbox, and the receipt button goes.
            onTaskDone(null);
        }
    }

    /**
     * Called after the server request finishes. It removes the local copy once the server returned
     * data and swaps in an adapter with the receipt button hidden, where a click just closes the
     * screen.
     */
    @Override
    public void onTaskDone(String output) {
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());

        try {
            // A failed or missing answer keeps the record for the outbox. Delete and parse errors
            // are only logged, so the UI update still runs.
            if (output != null && new Gson().fromJson(output, TicketCreateResponseModel.class).getData() != null) {
                databaseModel.delete();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // Passing false hides the receipt button, so the same receipts cannot be printed again
        // from this card.
        TicketConfirmCardAdapter ticketConfirmCardAdapter = new TicketConfirmCardAdapter(this, list, false, false, ticketCreateResponseModel.getData().get(0).getTitle(),
                new TicketConfirmCardAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(TicketCreateResponseModel item) {
                        finish();
                    }
                });
        recyclerView.setAdapter(ticketConfirmCardAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open drawer; with the drawer closed, the press is consumed and the
        // screen stays open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is delegated to Utils. The drawer is then closed and the title restored, in
        // case the handling changed it.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilds the options menu each time the screen starts, so onCreateOptionsMenu runs again
        // with current state.
        invalidateOptionsMenu();

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
    }

    //Меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Utils.onCreateOptionsMenu(menu, this);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the item first; the result from the superclass is what is returned.
        Utils.onOptionsItemSelected(item, this);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());

        return super.onOptionsItemSelected(item);
    }
}
