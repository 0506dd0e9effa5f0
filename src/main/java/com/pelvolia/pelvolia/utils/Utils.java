/*
 * Static helpers shared by the app's screens. They fill the navigation drawer from the login and
 * translation responses held in LoginActivity's static fields, send drawer and toolbar selections
 * to other activities, clear the session on logout, check connectivity, build the ticket-creation
 * JSON body and probe the Bluetooth fiscal printer held in ConnectActivity's static fields. The
 * drawer, logout and printer helpers read LoginActivity's static models, so they belong after
 * login has filled them. The printer probe runs both from the drawer's connect item and each time
 * the options menu is built.
 */
package com.pelvolia.pelvolia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.pelvolia.LoginActivity;
import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.RefundActivity;
import com.pelvolia.pelvolia.RegionsActivity;
import com.pelvolia.pelvolia.ReportsListActivity;
import com.pelvolia.pelvolia.TicketSearchActivity;
import com.pelvolia.pelvolia.TurnoverSearchActivity;
import com.pelvolia.pelvolia.UnsentActivity;
import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.models.CreateTicketBodyExcursionsModel;
import com.pelvolia.pelvolia.models.CreateTicketBodyModel;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.protocol.tremol.ZFPOperatorInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    // setting texts for navigation menu
    public static NavigationView setNavigationMenu(NavigationView navigationView) {
        // Header index 0 must hold the touroperator and name views, and both LoginActivity models
        // must be non-null here or this throws.
        View header = navigationView.getHeaderView(0);
        ImageView postedIcon = (ImageView) header.findViewById(R.id.imageView);
        TextView touroperator = (TextView) header.findViewById(R.id.touroperator);
        TextView name = (TextView) header.findViewById(R.id.name);

        touroperator.setText(LoginActivity.loginResponseModel.getData().getTouroperator());
        name.setText(LoginActivity.loginResponseModel.getData().getName());

        Menu menu = navigationView.getMenu();

        // Titles come from the translation response, so the labels follow whatever language the
        // server sent. Each id must exist in the inflated menu, because findItem returns null for
        // a missing id.
        menu.findItem(R.id.menu_excursions).setTitle(LoginActivity.translateResponseModel.getData().getMenu_excursions());
        menu.findItem(R.id.menu_tickets).setTitle(LoginActivity.translateResponseModel.getData().getMenu_tickets());
        menu.findItem(R.id.menu_refund).setTitle(LoginActivity.translateResponseModel.getData().getMenu_refund());
        menu.findItem(R.id.menu_turnover).setTitle(LoginActivity.translateResponseModel.getData().getMenu_turnover());
        menu.findItem(R.id.menu_printer_operations).setTitle(LoginActivity.translateResponseModel.getData().getMenu_printer_operations());
        menu.findItem(R.id.menu_connect_printer).setTitle(LoginActivity.translateResponseModel.getData().getMenu_connect_printer());
        menu.findItem(R.id.menu_logout).setTitle(LoginActivity.translateResponseModel.getData().getMenu_logout());
        menu.findItem(R.id.menu_unsent).setTitle(LoginActivity.translateResponseModel.getData().getMenu_request_outbox());

        // Returns the same instance it was given, so callers may use or ignore the result.
        return navigationView;
    }

    /**
     * Maps the selected item id to one activity. An id matching none of the branches does nothing.
     */
    public static void onNavigationItemSelected(MenuItem item, Context context) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_excursions) {
            Intent intent = new Intent(context, RegionsActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.menu_tickets) {
            Intent intent = new Intent(context, TicketSearchActivity.class);
            context.startActivity(intent);

        } else if (id == R.id.menu_turnover) {
            Intent intent = new Intent(context, TurnoverSearchActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.menu_refund) {
            Intent intent = new Intent(context, RefundActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.menu_printer_operations) {
            Intent intent = new Intent(context, ReportsListActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.menu_connect_printer) {
            // Opens the connect screen only when the live probe fails, with the static address
            // emptied first. When the printer answers, selecting this item does nothing visible
            // beyond any operator dialog the probe shows.
            if (!isPrinterConnect(context)) {
                ConnectActivity.bluetoothAddress = "";
                Intent intent = new Intent(context, ConnectActivity.class);
                context.startActivity(intent);
            }
        } else if (id == R.id.menu_unsent) {
            Intent intent = new Intent(context, UnsentActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.menu_logout) {
            logout(context);
        }
    }

    /**
     * Clears the in-memory session and login model, then overwrites the stored "SessionId" instead
     * of removing it. The current activity is not finished here; LoginActivity is simply started
     * on top.
     */
    public static void logout(Context context) {
        LoginActivity.sessionId = null;
        LoginActivity.loginResponseModel = null;

        SharedPreferences.Editor editor = LoginActivity.sharedpreferences.edit();
        editor.putString("SessionId", "");
        // commit writes synchronously, so the cleared value is on disk before LoginActivity
        // starts. Its boolean result is ignored.
        editor.commit();
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

    }

    /**
     * Returns false when there is no active network at all, and otherwise mirrors its connected
     * state.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Wraps a single ticket object in a one-element array. The object is appended last, so a
     * JSONException anywhere returns an empty array instead of a partial ticket.
     */
    public static JSONArray createPostDataParams(CreateTicketBodyModel createTicketBodyModel) {
        JSONArray arrJson = new JSONArray();

        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("variant_id", createTicketBodyModel.getVariant_id());
            postDataParams.put("customer_name", createTicketBodyModel.getCustomer_name());
            postDataParams.put("voucher", createTicketBodyModel.getVoucher());
            postDataParams.put("hotel_id", createTicketBodyModel.getHotel_id());
            postDataParams.put("room", createTicketBodyModel.getRoom());
            postDataParams.put("spoken_language_id", createTicketBodyModel.getSpoken_language_id());
            postDataParams.put("currency_id", createTicketBodyModel.getCurrency_id());
            postDataParams.put("adults", createTicketBodyModel.getAdults());
            postDataParams.put("children", createTicketBodyModel.getChildren());
            postDataParams.put("infants", createTicketBodyModel.getInfants());
            postDataParams.put("discount", createTicketBodyModel.getDiscount());
            postDataParams.put("custom_price", createTicketBodyModel.getCustom_price());
            // With JSONObject.put, a getter that returns null leaves its key out of the body
            // instead of writing a null.
            postDataParams.put("confirm", createTicketBodyModel.isConfirm());


            JSONArray arrJsonExc = new JSONArray();
            // Each excursion becomes its own object. For example, two excursions give "excursions"
            // two entries, each holding id, date, station_id, comment and an options array.
            for (CreateTicketBodyExcursionsModel createTicketBodyExcursionsModel : createTicketBodyModel.getExcursions()) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id", createTicketBodyExcursionsModel.getId());
                jsonObj.put("date", createTicketBodyExcursionsModel.getDate());
                jsonObj.put("station_id", createTicketBodyExcursionsModel.getStation_id());
                jsonObj.put("comment", createTicketBodyExcursionsModel.getComment());
                JSONArray jsArray = new JSONArray(createTicketBodyExcursionsModel.getOptions());
                jsonObj.put("options", jsArray);
                arrJsonExc.put(jsonObj);
            }

            postDataParams.put("excursions", arrJsonExc);

            arrJson.put(postDataParams);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return arrJson;
    }

    /**
     * Returns true only when the socket exists and is connected, tremolPrint exists, and
     * getVersion answers. getVersion serves as the live probe that the link still works.
     */
    public static boolean isPrinterConnect(Context ctx) {
        boolean res = false;
        if (ConnectActivity.mBtSocket != null
                && ConnectActivity.mBtSocket.isConnected()
                && ConnectActivity.tremolPrint != null) {

            // Any non-ZFP failure, including getVersion, a non-numeric operator number or a
            // missing config, jumps to the outer catch. That catch disconnects and leaves the
            // result false.
            try {
                ConnectActivity.tremolPrint.getVersion();
                try {
                    // The operator number is trimmed before parsing, so " 3 " becomes 3.
                    int operator = Integer.parseInt(LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator().trim());

                    String pass = LoginActivity.loginResponseModel.getData().getConfig().getPrinter_password();
                    String name = LoginActivity.loginResponseModel.getData().getConfig().getPrinter_operator_name();

                    ZFPOperatorInfo operatorInfo = ConnectActivity.tremolPrint.getOperatorInfo(operator);

                    // Both names are trimmed, so "OP1 " on the printer matches "OP1" from the
                    // config and nothing is written. A null configured name skips the sync
                    // entirely.
                    if (name != null && !operatorInfo.getName().trim().equals(name.trim())) {
                        ConnectActivity.tremolPrint.setOperatorUserPass(operator, name, pass);
                    }
                } catch (ZFPException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setMessage("The current operator name in the fiscal device is different. In order to set your name go to printer operations and run operator report");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The dialog is not cancelable, so only OK closes it.
                    dialog.setCancelable(false);
                    dialog.show();
                }

                res = true;
            } catch (Exception exc) {
                exc.printStackTrace();
                // Dropping the connection means later probes fail fast at the socket check.
                ConnectActivity.disconnect();

            }
        }

        return res;
    }

    /**
     * Shows the probe result on the first menu item, so the menu needs at least one item. Each
     * call reruns the full probe, which may include the operator sync and its dialog.
     */
    public static void onCreateOptionsMenu(Menu menu, Context context) {
        try {
            if (Utils.isPrinterConnect(context)) {
                menu.getItem(0).setIcon(R.drawable.printer_conn);
            } else {
                menu.getItem(0).setIcon(R.drawable.printer_disconn);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures such as an empty menu show the exception message as a toast.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only action_printer is handled, and it opens the connect screen whether or not the printer
     * is connected, unlike the drawer item.
     */
    public static void onOptionsItemSelected(MenuItem item, Context context) {
        int id = item.getItemId();

        if (id == R.id.action_printer) {
            Intent intent = new Intent(context, ConnectActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Despite the name, returns nothing and only shows versionName as a toast. Any lookup failure
     * is swallowed, so no toast appears.
     */
    public static void getVersion(Context ctx) {

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String version = pInfo.versionName;
            Toast.makeText(ctx,
                    version,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }
}
