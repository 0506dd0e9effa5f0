/*
 * Builds a fixed list of printer operations from the translations held in
 * LoginActivity.translateResponseModel and shows it in list_reports through a plain ArrayAdapter.
 * A tap starts ReportsActivity with the selection passed as display text rather than as a position
 * or code. The screen uses the shared activity_main frame with content_reports_list inflated into
 * linearLayout1 and the navigation drawer filled by Utils. The translated reports title is set in
 * onCreate and set again in onStart and in each menu callback.
 */
package com.pelvolia.pelvolia;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvolia.pelvolia.models.LoginResponseDataTranslationModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the printer operations by their translated menu texts. A tap opens ReportsActivity with
 * extra "report" = the tapped text, which ReportsActivity compares with the same texts.
 */
public class ReportsListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_reports_list, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_reports());

        // Every label comes from this one translation object, so the entries follow whatever
        // language it holds.
        LoginResponseDataTranslationModel texts = LoginActivity.translateResponseModel.getData();
        // The order of the adds is the display order. The list is final so that the click listener
        // can read the text at the tapped position; for example, position 0 sends the daily report
        // text.
        final List<String> reports = new ArrayList<>();
        reports.add(texts.getMenu_printer_daily_report());
        reports.add(texts.getMenu_printer_monthly_report());
        reports.add(texts.getMenu_printer_klen_report());
        reports.add(texts.getMenu_printer_cash());
        reports.add(texts.getMenu_printer_set_datetime());
        reports.add(texts.getMenu_printer_close_order());
        reports.add(texts.getMenu_printer_duplicate_last());
        reports.add(texts.getMenu_printer_operator_report());
        reports.add(texts.getMenu_printer_test_printer());

        ListView listView = (ListView) findViewById(R.id.list_reports);
        // simple_list_item_1 shows each string as a single text row.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reports));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReportsListActivity.this, ReportsActivity.class);
                // The label text is the only data passed on; ReportsActivity has to get the
                // operation from that text alone.
                intent.putExtra("report", reports.get(position));
                startActivity(intent);
            }
        });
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
        // reports title is set again.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_reports());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the options menu is
        // rebuilt each time the screen becomes visible.
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_reports());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Utils adjusts the inflated menu_main; returning true makes the menu show.
        Utils.onCreateOptionsMenu(menu, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_reports());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_reports());
        return super.onOptionsItemSelected(item);
    }
}
