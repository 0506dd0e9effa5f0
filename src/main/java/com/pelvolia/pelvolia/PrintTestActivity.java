/*
 * Shows a printer test screen in the shared drawer frame. onCreate puts content_print_test into
 * linearLayout1 of activity_main and wires the navigation drawer. It then either starts PrintTask
 * or writes no_conn_printer into the text view, depending on Utils.isPrinterConnect. PrintTask
 * drives the shared ConnectActivity.tremolPrint connection on a background thread and hands any
 * ZFPException message back to the UI thread, where it becomes a toast. The toolbar title is the
 * translated test-printer text from LoginActivity.translateResponseModel, set again in onStart and
 * in each menu callback after the Utils handlers run.
 */
package com.pelvolia.pelvolia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.utils.Utils;

/**
 * Prints a short non-fiscal test receipt when the screen opens and a printer is connected;
 * otherwise it shows no_conn_printer. Printer errors are shown as toasts.
 */
public class PrintTestActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        // The content is inflated into linearLayout1 of the shared activity_main layout, which
        // also holds the toolbar, drawer and navigation view looked up below; attachToRoot true
        // adds it there at once.
        getLayoutInflater().inflate(R.layout.content_print_test, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState makes the icon
        // match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer entries come from the same Utils helper that the other screens in this
        // document call, and taps are routed back to onNavigationItemSelected here.
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer());

        TextView textView = (TextView) findViewById(R.id.text_view_print_test);
        // Printing is attempted only when Utils reports a connected printer; otherwise nothing is
        // sent and the message replaces the text view's text.
        if (Utils.isPrinterConnect(this)) {
            new PrintTask().execute();
        } else {
            textView.setText(R.string.no_conn_printer);
        }
    }

    /**
     * Runs the printer commands off the UI thread and hands back the printer's error message, or
     * null when the test receipt was printed.
     */
    private class PrintTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The lines go between the open and close of a non-fiscal receipt. If any command
                // throws, the remaining commands, including the close, are skipped and only the
                // exception message is returned.
                ConnectActivity.tremolPrint.openNonFiscalBon();
                // Printed in order: the translated test title, then the tour operator, then the
                // name, both taken from LoginActivity.loginResponseModel.
                ConnectActivity.tremolPrint.printText(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer(), 0);
                ConnectActivity.tremolPrint.printText(LoginActivity.loginResponseModel.getData().getTouroperator(), 0);
                ConnectActivity.tremolPrint.printText(LoginActivity.loginResponseModel.getData().getName(), 0);
                ConnectActivity.tremolPrint.closeNonFiscalBon();
            } catch (ZFPException exc) {
                return exc.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                // onPostExecute runs on the UI thread, so the toast can be made here; a null
                // result means the receipt went through, and nothing is shown.
                Toast.makeText(PrintTestActivity.this, error, Toast.LENGTH_SHORT).show();
            }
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
        // Utils decides what the tapped entry does. The drawer is closed afterwards and the title
        // is set again so it stays the test-printer text.
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the options menu is
        // rebuilt each time the screen becomes visible.
        invalidateOptionsMenu();
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Utils adjusts the inflated menu_main; returning true makes the menu show.
        Utils.onCreateOptionsMenu(menu, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getMenu_printer_test_printer());
        return super.onOptionsItemSelected(item);
    }
}
