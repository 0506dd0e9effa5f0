/*
 * Lets the user pick a from date and a to date, each held as yyyy-MM-dd text in a TextView, and
 * sends them as date_from and date_to to GET /api/v1/turnover through SendRequest. Both fields
 * start at today's date. showDatePicker opens the dialog at the field's current date and writes
 * the choice back in the same pattern, so the fields only ever hold the form the request sends.
 * The reply arrives in onTaskDone, which replaces the adapter on recycler_view_turnover with a
 * TurnoverSearchAdapter built from the reply. The translated turnover title is set again in
 * onStart and after each menu callback.
 */
package com.pelvolia.pelvolia;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.adapters.TurnoverSearchAdapter;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.TurnoverSearchDataResponseModel;
import com.pelvolia.pelvolia.models.TurnoverSearchResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the turnover between two dates (both today at first), one row per group with its
 * currency totals.
 */
public class TurnoverSearchActivity extends AppCompatActivity implements AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    private TextView dateFrom, dateTo;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_turnover_search, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());

        TextView textViewDateFrom = (TextView) findViewById(R.id.text_view_date_from);
        textViewDateFrom.setText(LoginActivity.translateResponseModel.getData().getLabel_date_from());
        TextView textViewDateTo = (TextView) findViewById(R.id.text_view_date_to);
        textViewDateTo.setText(LoginActivity.translateResponseModel.getData().getLabel_date_to());

        // yyyy-MM-dd pads month and day to two digits, and Locale.US keeps the digits ASCII
        // whatever the device language, because this text is sent to the server as it stands.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        dateFrom = (TextView) findViewById(R.id.date_from);
        // Both fields start on the same day, so a search made without picking any dates covers
        // today only.
        dateFrom.setText(today);
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateFrom);
            }
        });
        dateTo = (TextView) findViewById(R.id.date_to);
        dateTo.setText(today);
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateTo);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_turnover);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        Button btnSearch = (Button) findViewById(R.id.button_search);
        btnSearch.setText(LoginActivity.translateResponseModel.getData().getButton_search());
        // MULTIPLY tints the button's existing background with colorPrimary instead of replacing
        // the drawable.
        btnSearch.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dates are sent exactly as the two fields show them. Offline, nothing is sent
                // and the list already on screen stays.
                if (Utils.isOnline(TurnoverSearchActivity.this)) {
                    new SendRequest(TurnoverSearchActivity.this,
                            null,
                            "/api/v1/turnover?date_from=" + dateFrom.getText().toString() + "&date_to=" + dateTo.getText().toString(),
                            SendRequest.requestMethodGet,
                            TurnoverSearchActivity.this, TurnoverSearchActivity.this).execute();
                } else {
                    Toast.makeText(TurnoverSearchActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a date picker at the date the field shows and writes the picked date back as
     * yyyy-MM-dd.
     */
    private void showDatePicker(final TextView field) {
        // The calendar starts at the current time, so if the field text fails to parse, the picker
        // opens at today instead of failing.
        Calendar date = Calendar.getInstance();
        try {
            // Both setText calls in this class use yyyy-MM-dd, so this parse matches what the
            // field holds.
            date.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(field.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is 0-based, the same as the month argument DatePickerDialog expects, so
        // the calendar's month is passed in unchanged.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The dialog's months also count from 0, hence +1: monthOfYear 3 is written as 04.
                // The %04d and %02d padding gives back the pattern that the parse above reads.
                field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Lists the turnover groups; with no data the list is emptied and the first error, if any, is
     * shown.
     */
    @Override
    public void onTaskDone(String output) {
        // The title is set again because it may have changed while the request was running.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());
        Gson gson = new Gson();
        try {
            TurnoverSearchResponseModel turnoverSearchResponseModel = gson.fromJson(output, TurnoverSearchResponseModel.class);
            ArrayList<TurnoverSearchDataResponseModel> data = turnoverSearchResponseModel.getData();
            // A missing list becomes an empty one, so the new adapter always replaces the old
            // rows; an error reply therefore clears them.
            if (data == null) {
                data = new ArrayList<>();
            }
            // Each reply builds a new adapter. The click listener passed in has an empty body, so
            // tapping a row does nothing.
            recyclerView.setAdapter(new TurnoverSearchAdapter(data, this, new TurnoverSearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(TurnoverSearchDataResponseModel item) {
                }
            }));

            // Errors are checked separately from data, so they are shown even when rows have also
            // been drawn.
            if (turnoverSearchResponseModel.getError() != null && turnoverSearchResponseModel.getError().size() > 0) {
                Toast.makeText(this, turnoverSearchResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                // Code 10401 ends the session through Utils.logout, as on the other screens in
                // this document.
                if (turnoverSearchResponseModel.getError().get(0).getCode() == 10401) {
                    Utils.logout(this);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or drawing, including a null model from an empty reply,
            // shows the raw reply text instead.
            Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
        }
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
        // turnover title is set again.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the options menu is
        // rebuilt each time the screen becomes visible.
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Utils.onCreateOptionsMenu(menu, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the option first, and the title is then set back to the turnover text
        // before the framework default runs.
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());
        return super.onOptionsItemSelected(item);
    }
}
