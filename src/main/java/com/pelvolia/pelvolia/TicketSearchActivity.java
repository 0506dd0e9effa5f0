/*
 * Sends the text typed in edit_text_search, URL-encoded, as the search parameter of GET
 * /api/v1/tickets through SendRequest. The reply arrives in onTaskDone, the AsyncResponse method
 * this screen passes to SendRequest. onTaskDone puts a new TicketSearchAdapter on
 * recycler_view_search, replacing any earlier results, and a tapped ticket goes to openTicket.
 * openTicket rebuilds that single ticket into a TicketCreateResponseModel and starts
 * TicketPaymentConfirmationActivity with it as "ticketData" and with "isSearch" set to true. The
 * drawer and menus use the same Utils setup as the other screens, and the translated ticket-search
 * title is restored after each menu callback and in onStart.
 */
package com.pelvolia.pelvolia;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.adapters.TicketSearchAdapter;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.TicketCreateDataResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.models.TicketSearchResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches tickets by a free text and lists them. A tapped ticket opens in
 * TicketPaymentConfirmationActivity, whose button then only goes back here.
 */
public class TicketSearchActivity extends AppCompatActivity implements AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    private EditText etSearch;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_ticket_search, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket_search());

        etSearch = (EditText) findViewById(R.id.edit_text_search);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        Button btnSearch = (Button) findViewById(R.id.button_search);
        btnSearch.setText(LoginActivity.translateResponseModel.getData().getButton_search());
        // MULTIPLY tints the button's existing background with colorPrimary instead of replacing
        // the drawable.
        btnSearch.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, no request is made and the results already on screen stay.
                if (Utils.isOnline(TicketSearchActivity.this)) {
                    String search = "";
                    try {
                        // Encoding stops spaces and symbols from breaking the query; for example,
                        // "AB 12&x" becomes AB+12%26x. UTF-8 is a charset that every Java platform
                        // must support, so the catch is not expected to run; if it did, an empty
                        // search would be sent.
                        search = URLEncoder.encode(etSearch.getText().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    new SendRequest(TicketSearchActivity.this,
                            null,
                            "/api/v1/tickets?search=" + search,
                            SendRequest.requestMethodGet,
                            TicketSearchActivity.this, TicketSearchActivity.this).execute();
                } else {
                    Toast.makeText(TicketSearchActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lists the found tickets; with no data the list is emptied and the first error, if any, is
     * shown.
     */
    @Override
    public void onTaskDone(String output) {
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket_search());
        Gson gson = new Gson();
        try {
            // Gson returns null for an empty reply, so the getData call below then throws and the
            // catch takes over.
            TicketSearchResponseModel ticketSearchResponseModel = gson.fromJson(output, TicketSearchResponseModel.class);
            ArrayList<CreateTicketBodyTicketsModel> tickets = ticketSearchResponseModel.getData();
            // A missing list becomes an empty one, so the new adapter always replaces the old
            // results; an error reply therefore clears the list.
            if (tickets == null) {
                tickets = new ArrayList<>();
            }
            recyclerView.setAdapter(new TicketSearchAdapter(tickets, this, new TicketSearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CreateTicketBodyTicketsModel item) {
                    openTicket(item);
                }
            }));

            // Errors are checked separately from data, so they are shown even when a list has also
            // been drawn.
            if (ticketSearchResponseModel.getError() != null && ticketSearchResponseModel.getError().size() > 0) {
                Toast.makeText(this, ticketSearchResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                // Code 10401 ends the session through Utils.logout, as on the other screens in
                // this document.
                if (ticketSearchResponseModel.getError().get(0).getCode() == 10401) {
                    Utils.logout(this);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or drawing shows the raw reply text instead.
            Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the ticket in the list shape of TicketCreateResponseModel, the way RefundActivity
     * hands a refund ticket over as "ticketData". The order id goes along so that a receipt
     * printed from the confirmation screen is reported for the right order.
     */
    private void openTicket(CreateTicketBodyTicketsModel item) {
        // Builds data[0].id as the ticket's order id and data[0].tickets[0] as the tapped item, a
        // single-order, single-ticket response.
        ArrayList<CreateTicketBodyTicketsModel> tickets = new ArrayList<>();
        tickets.add(item);
        TicketCreateDataResponseModel ticketCreateDataResponseModel = new TicketCreateDataResponseModel();
        ticketCreateDataResponseModel.setId(item.getTicket_order_id());
        ticketCreateDataResponseModel.setTickets(tickets);
        ArrayList<TicketCreateDataResponseModel> data = new ArrayList<>();
        data.add(ticketCreateDataResponseModel);
        TicketCreateResponseModel ticketCreateResponseModel = new TicketCreateResponseModel();
        ticketCreateResponseModel.setData(data);

        Intent intent = new Intent(getApplicationContext(), TicketPaymentConfirmationActivity.class);
        intent.putExtra("ticketData", ticketCreateResponseModel);
        // Of the code shown, only this path sets isSearch, which lets the confirmation screen tell
        // a ticket opened from search apart from the others.
        intent.putExtra("isSearch", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Utils decides what the tapped entry does. The drawer is closed afterwards and the
        // ticket-search title is set again.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket_search());
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the options menu is
        // rebuilt each time the screen becomes visible.
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket_search());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Utils adjusts the inflated menu_main; returning true makes the menu show.
        Utils.onCreateOptionsMenu(menu, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket_search());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket_search());
        return super.onOptionsItemSelected(item);
    }
}
