/*
 * Shows the ticket passed in as "ticketData" as a one-item card list. When the pay button is
 * tapped, it fetches the available payment methods with a GET to /api/v1/payment_methods through
 * SendRequest. The reply comes back through onTaskDone. On success it opens
 * TicketPaymentSelectActivity with both the ticket and the parsed methods; otherwise it shows the
 * first server error. The ticket field set in onCreate is read again in onTaskDone, so it must be
 * filled before any request completes.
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
import com.pelvolia.pelvolia.models.PaymentMethodsResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TicketPaymentActivity extends AppCompatActivity implements AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    private RecyclerView recyclerView;
    public Button btnPay;
    /**
     * Ticket from the launching Intent, kept so it can be forwarded along with the payment
     * methods.
     */
    private TicketCreateResponseModel ticketCreateResponseModel;
    /**
     * Most recent parsed payment-methods reply; each response overwrites it.
     */
    private PaymentMethodsResponseModel pymentMethodsResponseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout=(LinearLayout)findViewById(R.id.linearLayout1);
        // Places the payment content into linearLayout1 of the shared activity_main shell, which
        // supplies the toolbar and drawer.
        getLayoutInflater().inflate(R.layout.content_ticket_payment, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        Intent intentExtras = getIntent();
        // Only ticketData is read here. It must carry at least one data entry, because the adapter
        // setup below reads the first entry's title.
        ticketCreateResponseModel = (TicketCreateResponseModel) intentExtras.getSerializableExtra("ticketData");

        List<TicketCreateResponseModel> list = new ArrayList<>();
        list.add(ticketCreateResponseModel);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_payment);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Uses the same adapter as the confirmation screen but passes false as the first flag.
        // Tapping the card finishes this activity.
        TicketConfirmCardAdapter ticketConfirmCardAdapter = new TicketConfirmCardAdapter(this, list, false,false,
                ticketCreateResponseModel.getData().get(0).getTitle(),
                new TicketConfirmCardAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(TicketCreateResponseModel item) {
                        TicketPaymentActivity.this.finish();
                    }
                });
        recyclerView.setAdapter(ticketConfirmCardAdapter);

        btnPay = (Button) findViewById(R.id.button_pay);
        btnPay.setText(LoginActivity.translateResponseModel.getData().getButton_pay());
        // Multiplies the button background by the primary colour to tint the pay button.
        btnPay.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (Utils.isOnline(TicketPaymentActivity.this)) {
                    // A GET with no body, so null is passed where the confirmation screen sends
                    // form parameters.
                    new SendRequest(TicketPaymentActivity.this,
                            null,
                            "/api/v1/payment_methods",
                            SendRequest.requestMethodGet,
                            TicketPaymentActivity.this, TicketPaymentActivity.this).execute();
                } else {
                    // With no connection, no request is made and only a short toast appears.
                    Toast.makeText(TicketPaymentActivity.this,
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
            // Unlike the confirmation screen, the parsed reply is kept in the field rather than in
            // a local variable.
            pymentMethodsResponseModel =
                    gson.fromJson(output, PaymentMethodsResponseModel.class);

            // A non-null data block counts as success. The original ticket and the methods are
            // both passed as Serializable extras, and this screen stays underneath.
            if (pymentMethodsResponseModel.getData() != null) {
                Intent intent = new Intent(getApplicationContext(), TicketPaymentSelectActivity.class);
                intent.putExtra("ticketData", ticketCreateResponseModel);
                intent.putExtra("paymentMethods", pymentMethodsResponseModel);
                startActivity(intent);

            } else if (pymentMethodsResponseModel.getError() != null
                    && pymentMethodsResponseModel.getError().size() > 0) {
                // Only the first error's message is shown. A reply with neither data nor errors
                // produces no feedback.
                Toast.makeText(TicketPaymentActivity.this,
                        pymentMethodsResponseModel.getError().get(0).getMessage(),
                        Toast.LENGTH_SHORT).show();

                // An error code of 10401 also calls Utils.logout after the toast.
                if (pymentMethodsResponseModel.getError().get(0).getCode() == 10401) {
                    Utils.logout(this);
                }
            }

        } catch (Exception e) {
            // Any parse or access failure, such as a null model from empty output, shows the raw
            // response as the toast.
            Toast.makeText(TicketPaymentActivity.this, output, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Utils carries out the navigation action. This method then closes the drawer, restores
        // the title and marks the item as selected.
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
        // Invalidating the menu makes onCreateOptionsMenu run again so Utils rebuilds it each time
        // the screen becomes visible.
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
        // Utils handles the item first, and the superclass result is returned so default handling
        // still applies.
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_ticket());
        return super.onOptionsItemSelected(item);
    }
}
