/*
 * Shows the single ticket passed in through the launching Intent as a one-item card list and lets
 * the user confirm it. The "ticketData" extra fills the card. The "ticketBody" extra is kept so
 * the book button can resend it, with its confirm flag set, as a POST to /api/v1/ticket_orders
 * through SendRequest. The reply arrives in onTaskDone, which either opens TicketPaymentActivity
 * with the returned ticket or shows the first server error. Every toolbar title set reads
 * LoginActivity.translateResponseModel, so that model must be loaded before this screen starts.
 */
package com.pelvolia.pelvolia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.CreateTicketBodyModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TicketConfirmationActivity extends AppCompatActivity implements AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    private RecyclerView recyclerView;
    public Button btnAddToCart;
    public Button btnBook;
    /**
     * Request body from the previous screen; it is sent again unchanged except for the confirm
     * flag when the user books.
     */
    private CreateTicketBodyModel createTicketBodyModel;
    /**
     * Ticket as received in the Intent; it is the only entry the card list shows, and replies
     * never replace it.
     */
    private TicketCreateResponseModel ticketCreateResponseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout=(LinearLayout)findViewById(R.id.linearLayout1);
        // Adds the confirmation content into linearLayout1 of the shared activity_main shell, so
        // the toolbar and drawer come from the common layout.
        getLayoutInflater().inflate(R.layout.content_ticket_confirm, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        Intent intentExtras = getIntent();
        // Both extras must be present. A missing ticketData fails in the adapter setup below,
        // while a missing ticketBody fails only when the book button is tapped.
        ticketCreateResponseModel = (TicketCreateResponseModel) intentExtras.getSerializableExtra("ticketData");
        createTicketBodyModel = (CreateTicketBodyModel) intentExtras.getSerializableExtra("ticketBody");

        // The adapter takes a list, so the one ticket is wrapped in a list of exactly one element.
        List<TicketCreateResponseModel> list = new ArrayList<>();
        list.add(ticketCreateResponseModel);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // getData() must hold at least one entry because the first entry's title is read here.
        // This screen passes true as the first flag where the payment screen passes false. Tapping
        // the card finishes this activity and returns to the previous one.
        TicketConfirmCardAdapter ticketConfirmCardAdapter = new TicketConfirmCardAdapter(this, list, true,false,
                ticketCreateResponseModel.getData().get(0).getTitle(),
                new TicketConfirmCardAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(TicketCreateResponseModel item) {
                        TicketConfirmationActivity.this.finish();
                    }
                });
        recyclerView.setAdapter(ticketConfirmCardAdapter);

        btnAddToCart = (Button) findViewById(R.id.button_add);
        btnBook = (Button) findViewById(R.id.button_book);
        // Multiplying by white leaves the add button's background colours unchanged, while the
        // book button below is tinted with the primary colour.
        btnAddToCart.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        btnBook.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        btnAddToCart.setText(LoginActivity.translateResponseModel.getData().getButton_add_to_cart());
        btnBook.setText(LoginActivity.translateResponseModel.getData().getButton_confirm_ticket_form());
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored body is changed in place before the online check, so the flag stays
                // true even when no request is sent, and later taps send it again.
                createTicketBodyModel.setConfirm(true);

                // With no connection, nothing is sent and only a short toast appears.
                if (Utils.isOnline(TicketConfirmationActivity.this)) {
                    // The activity is handed over as context and in the last two arguments so the
                    // reply can come back through onTaskDone.
                    new SendRequest(TicketConfirmationActivity.this,
                            Utils.createPostDataParams(createTicketBodyModel).toString(),
                            "/api/v1/ticket_orders",
                            SendRequest.requestMethodPost,
                            TicketConfirmationActivity.this, TicketConfirmationActivity.this).execute();
                } else {
                    Toast.makeText(TicketConfirmationActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onTaskDone(String output) {
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        Gson gson = new Gson();
        try {
            // This local variable shadows the field, so the ticket shown on screen is not replaced
            // by the reply.
            TicketCreateResponseModel ticketCreateResponseModel =
                    gson.fromJson(output, TicketCreateResponseModel.class);

            // A non-null data block counts as success and is passed on as ticketData. No finish()
            // follows, so this screen stays on the back stack under the payment screen.
            if (ticketCreateResponseModel.getData() != null) {
                Intent intent = new Intent(getApplicationContext(), TicketPaymentActivity.class);
                intent.putExtra("ticketData", ticketCreateResponseModel);
                startActivity(intent);

            } else if (ticketCreateResponseModel.getError() != null
                    && ticketCreateResponseModel.getError().size() > 0) {
                // Only the first error's message is shown. A reply with neither data nor errors
                // gives the user no feedback.
                Toast.makeText(TicketConfirmationActivity.this,
                        ticketCreateResponseModel.getError().get(0).getMessage(),
                        Toast.LENGTH_SHORT).show();

                // An error code of 10401 also calls Utils.logout, after the toast has been queued.
                if (ticketCreateResponseModel.getError().get(0).getCode() == 10401) {
                    Utils.logout(this);
                }
            }

        } catch (Exception e) {
            // Any parse or access failure, including Gson returning null for empty output, shows
            // the raw response text as the toast.
            Toast.makeText(TicketConfirmationActivity.this, output, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // default handling finish the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Utils carries out the navigation action. This method then closes the drawer and restores
        // the title, and returning true marks the item as selected.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Invalidating the menu makes onCreateOptionsMenu run again, so Utils rebuilds the menu
        // each time the screen becomes visible.
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
    }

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
        // Utils acts on the item first. The superclass result is still returned, so items Utils
        // ignores keep their default handling.
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        return super.onOptionsItemSelected(item);
    }
}
