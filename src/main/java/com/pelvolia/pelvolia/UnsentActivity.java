/*
 * Shows the locally stored outbox of requests (DatabaseModel rows read with DBFlow) in a
 * RecyclerView and resends the row the user taps. A tap records the row in sentDatabaseModel, sets
 * type to 1 for "Ticket" or 2 for "Refund", and runs SendRequest as a POST with the row's saved
 * JSON. The reply comes back through onTaskDone, which uses type to pick the response model. On
 * success the row is deleted and TicketPaymentConfirmationActivity opens with the result; refund
 * replies are first wrapped into a TicketCreateResponseModel so that screen always receives one
 * shape. Drawer, options menu and title handling go to Utils and to the translations held by
 * LoginActivity.
 */
package com.pelvolia.pelvolia;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.pelvolia.pelvolia.adapters.DatabaseAdapter;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.RefundCreateResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateDataResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity handles offline requests
 */
public class UnsentActivity extends AppCompatActivity implements AsyncResponse, NavigationView.OnNavigationItemSelectedListener {
    private RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Last parsed ticket-order reply; the refund branch uses its own local variable of the same
     * type instead.
     */
    private TicketCreateResponseModel ticketCreateResponseModel;
    /**
     * It is 0 until a row is tapped, then 1 for a ticket order or 2 for a refund; onTaskDone
     * branches on it, so it must be set before SendRequest runs.
     */
    private int type = 0;
    /**
     * Row whose request is in flight; onTaskDone deletes it once the server returns data.
     */
    private DatabaseModel sentDatabaseModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        // Passing true attaches the content layout to linearLayout1, so its views are in the
        // hierarchy before the findViewById calls below.
        getLayoutInflater().inflate(R.layout.content_regions, myLayout, true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The title comes from the translations loaded at login, and every callback below sets it
        // again.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Loads every stored row; if there are none, no adapter is set and only a toast is shown.
        List<DatabaseModel> list = SQLite.select().from(DatabaseModel.class).queryList();
        if (list != null && list.size() > 0) {
            DatabaseAdapter mAdapter = new DatabaseAdapter(list, new DatabaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DatabaseModel item) {
                    // Recorded before any request starts, so onTaskDone knows which row to delete.
                    sentDatabaseModel = item;
                    if (Utils.isOnline(UnsentActivity.this)) {
                        // Type strings must match exactly; a row of any other type sends nothing
                        // and leaves type unchanged.
                        if (item.getType().equals("Ticket")) {
                            type = 1;
                            // The activity fills the last two arguments; as an AsyncResponse it
                            // receives the server reply in onTaskDone.
                            new SendRequest(UnsentActivity.this, item.getJson(), "/api/v1/ticket_orders", SendRequest.requestMethodPost, UnsentActivity.this, UnsentActivity.this).execute();
                        } else if (item.getType().equals("Refund")) {
                            type = 2;
                            new SendRequest(UnsentActivity.this, item.getJson(), "/api/v1/refunds", SendRequest.requestMethodPost, UnsentActivity.this, UnsentActivity.this).execute();
                        }
                    } else {
                        // When offline, nothing is sent and the row stays in the outbox.
                        Toast.makeText(UnsentActivity.this, UnsentActivity.this.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        } else {
            Toast.makeText(this, "Request outbox is empty", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskDone(String output) {
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());
        Gson gson = new Gson();

        if (type == 1) {
            try {
                // A null or non-JSON reply makes parsing or getData() throw, and the catch below
                // turns that into a toast of the raw output.
                ticketCreateResponseModel = gson.fromJson(output, TicketCreateResponseModel.class);
                if (ticketCreateResponseModel.getData() != null) {
                    // The row is removed before leaving, so the outbox no longer lists a request
                    // the server accepted.
                    sentDatabaseModel.delete();
                    Intent intent = new Intent(getApplicationContext(), TicketPaymentConfirmationActivity.class);
                    intent.putExtra("ticketData", ticketCreateResponseModel);
                    intent.putExtra("isSearch", false);
                    startActivity(intent);
                    // finish() drops this screen from the back stack, so Back from the
                    // confirmation screen does not return to the outbox.
                    finish();
                } else if (ticketCreateResponseModel.getError() != null && ticketCreateResponseModel.getError().size() > 0) {
                    Toast.makeText(UnsentActivity.this, ticketCreateResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    // Error code 10401 also ends the session through Utils.logout.
                    if (ticketCreateResponseModel.getError().get(0).getCode() == 10401) {
                        Utils.logout(UnsentActivity.this);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(UnsentActivity.this, output, Toast.LENGTH_SHORT).show();
            }
        }

        if (type == 2) {
            try {
                RefundCreateResponseModel refundCreateResponseModel = gson.fromJson(output, RefundCreateResponseModel.class);

                // The refund's data becomes data[0].tickets[0] of a new TicketCreateResponseModel,
                // so the confirmation screen reads it like a one-ticket order; the wrapper is
                // built before the success check but is only used on success.
                ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = new ArrayList<>();
                createTicketBodyTicketsModelList.add(refundCreateResponseModel.getData());

                TicketCreateDataResponseModel ticketCreateDataResponseModel = new TicketCreateDataResponseModel();
                ticketCreateDataResponseModel.setTickets(createTicketBodyTicketsModelList);

                ArrayList<TicketCreateDataResponseModel> ticketCreateDataResponseModelList = new ArrayList<>();
                ticketCreateDataResponseModelList.add(ticketCreateDataResponseModel);

                TicketCreateResponseModel ticketCreateResponseModel = new TicketCreateResponseModel();
                ticketCreateResponseModel.setData(ticketCreateDataResponseModelList);

                // Success, deletion and error handling mirror the ticket branch above.
                if (refundCreateResponseModel.getData() != null) {
                    sentDatabaseModel.delete();
                    Intent intent = new Intent(getApplicationContext(), TicketPaymentConfirmationActivity.class);
                    intent.putExtra("ticketData", ticketCreateResponseModel);
                    intent.putExtra("isSearch", false);
                    startActivity(intent);
                    finish();
                } else if (refundCreateResponseModel.getError() != null && refundCreateResponseModel.getError().size() > 0) {
                    Toast.makeText(UnsentActivity.this, refundCreateResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    if (refundCreateResponseModel.getError().get(0).getCode() == 10401) {
                        Utils.logout(UnsentActivity.this);
                    }
                }
            } catch (Exception e) {
                // As in the ticket branch, a reply that fails to parse is shown verbatim.
                Toast.makeText(UnsentActivity.this, output, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a Back press with the drawer closed leaves the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Utils decides what each menu entry does; this activity only closes the drawer
        // afterwards.
        Utils.onNavigationItemSelected(item, UnsentActivity.this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());

        // Returning true shows the item as selected.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces onCreateOptionsMenu to run again, so Utils rebuilds the menu each time the screen
        // starts.
        invalidateOptionsMenu();

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Utils adjusts the inflated menu_main for this activity.
        Utils.onCreateOptionsMenu(menu, UnsentActivity.this);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the item first, and the result of super is what gets returned.
        Utils.onOptionsItemSelected(item, UnsentActivity.this);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());

        return super.onOptionsItemSelected(item);
    }
}
