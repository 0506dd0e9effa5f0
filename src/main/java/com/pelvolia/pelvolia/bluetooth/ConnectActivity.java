/*
 * Runs the connect-to-printer screen: it sets up the toolbar and navigation drawer, then either
 * connects to a stored Bluetooth address, asks the system to turn Bluetooth on, or opens the
 * DeviceActivity picker. Enable and pick results come back through onActivityResult, keyed by the
 * two request codes. connect runs on a background AsyncTaskRunner behind a spinner, opens an
 * RFCOMM socket and wraps its streams in a ZFPLib. The socket and ZFPLib go in static fields that
 * other code can read, and the static disconnect clears them. The activity finishes once the task
 * ends.
 */
package com.pelvolia.pelvolia.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelvolia.pelvolia.LoginActivity;
import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.protocol.tremol.ZFPException;
import com.pelvolia.pelvolia.protocol.tremol.ZFPLib;
import com.pelvolia.pelvolia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ConnectActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Not final: connect overwrites it with the first UUID a device reports, so the value lasts
     * for the rest of the process and is used by later connects.
     */
    private static UUID APP_UUID = UUID.fromString("0000110E-0000-1000-8000-00805F9B34FB");
    /**
     * Looked up by reflection on the remote device's class in the second connect attempt.
     */
    public static final String CREATE_RFCOMM_SOCKET = "createRfcommSocket";

    /**
     * The two request codes tell onActivityResult which started activity is answering.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_DEVICE = 2;

    /**
     * Toast text shown after either connect attempt succeeds.
     */
    public static final String CONNECTED = "Connected";
    /**
     * Static and shared: connect sets mBtSocket and tremolPrint only after the socket connects,
     * and disconnect nulls tremolPrint and closes the socket.
     */
    public static BluetoothSocket mBtSocket;
    public static ZFPLib tremolPrint;
    /**
     * When non-empty at onCreate, the picker is skipped and this address is connected directly; a
     * pick also stores it in shared preferences.
     */
    public static String bluetoothAddress;
    /**
     * Null on hardware without Bluetooth, which onCreate checks before any use.
     */
    private BluetoothAdapter bluetoothAdapter;
    Toolbar toolbar;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's menu button; syncState makes the icon match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The title comes from the translated texts held by LoginActivity, so that model and its
        // data must already be loaded.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_connect_printer());

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Example: adapter present and enabled with a null or empty stored address leads to
        // selectDevice; a non-empty address leads to connect; a disabled adapter leads to
        // enableBluetooth first.
        try {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    if (bluetoothAddress != null && !bluetoothAddress.equals("")) {
                        connect(bluetoothAddress);
                    } else {
                        selectDevice();
                    }
                } else {
                    enableBluetooth();
                }
            } else {
                Toast.makeText(this, R.string.msg_bluetooth_is_not_supported, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The title is set again each time a started activity returns.
        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_connect_printer());
        // Other request codes and results that are not RESULT_OK are ignored, so a declined enable
        // request leaves this screen open with nothing started.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    // Bluetooth enabled
                    selectDevice();
                }
                break;
            case REQUEST_DEVICE:
                if (resultCode == RESULT_OK) {
                    // Bluetooth device selected
                    if (data.getStringExtra("bt_address").equals("")) {
                        // An empty address from the picker closes this screen without connecting.
                        finish();
                    } else {
                        bluetoothAddress = data.getStringExtra("bt_address");
                        SharedPreferences.Editor editor = LoginActivity.sharedpreferences.edit();
                        editor.putString("bluetoothAddress", bluetoothAddress);
                        // commit writes the preference synchronously before the connect starts.
                        editor.commit();
                        connect(bluetoothAddress);
                    }
                }
                break;
        }
    }

    private void enableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // The system dialog answers through onActivityResult with REQUEST_ENABLE_BT.
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    private void selectDevice() {
        // DeviceActivity answers with the "bt_address" extra read under REQUEST_DEVICE.
        Intent selectDevice = new Intent(this, DeviceActivity.class);
        startActivityForResult(selectDevice, REQUEST_DEVICE);
    }

    private void postToast(final String text) {
        // Marshals to the UI thread because connect and doInBackground call this from the worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success of either attempt, the static socket and printer object are set and CONNECTED is
     * toasted; if both attempts fail, disconnect runs and the error message is toasted.
     */
    public void connect(final String address) {
        invokeHelper(new MethodInvoker() {
            @Override
            public void invoke() throws InvocationTargetException, IllegalAccessException {
                // An invalid address makes getRemoteDevice throw, which doInBackground's general
                // handler turns into the generic error toast and a disconnect.
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                disconnect(); // an earlier connection is closed before the new one replaces it

                try {
                    // Uses the first UUID the device reports, and that UUID also becomes the
                    // default for later connects. A device whose services are not cached reports
                    // none and keeps the current UUID.
                    if (bluetoothDevice.getUuids() != null) {
                        APP_UUID = bluetoothDevice.getUuids()[0].getUuid();
                    }

                    // connect blocks until the link is up or throws IOException, which is why this
                    // runs in the background task.
                    BluetoothSocket bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(APP_UUID);
                    bluetoothSocket.connect();
                    mBtSocket = bluetoothSocket;
                    InputStream inputStream = mBtSocket.getInputStream();
                    OutputStream outputStream = mBtSocket.getOutputStream();
                    tremolPrint = new ZFPLib(inputStream, outputStream);

                    postToast(CONNECTED);
                } catch (IOException e) {
                    // Fall back to the hidden createRfcommSocket(int) on channel 1
                    try {
                        // This socket is only used to reach its remote device's class; the
                        // reflected call below replaces it.
                        BluetoothSocket bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(
                                APP_UUID);
                        Class<?> clazz = bluetoothSocket.getRemoteDevice().getClass();
                        Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                        // A device class without this method throws NoSuchMethodException, caught
                        // with the IOException below.
                        Method m = clazz.getMethod(CREATE_RFCOMM_SOCKET, paramTypes);
                        Object[] params = new Object[]{1};

                        // InvocationTargetException and IllegalAccessException are not caught
                        // here; invoke declares them, so they reach doInBackground's general
                        // handler.
                        bluetoothSocket = (BluetoothSocket) m.invoke(bluetoothSocket.getRemoteDevice(), params);
                        bluetoothSocket.connect();
                        mBtSocket = bluetoothSocket;
                        InputStream inputStream = mBtSocket.getInputStream();
                        OutputStream outputStream = mBtSocket.getOutputStream();
                        tremolPrint = new ZFPLib(inputStream, outputStream);
                        postToast(CONNECTED);
                    } catch (IOException | NoSuchMethodException e1) {
                        e1.printStackTrace();
                        disconnect();
                        postToast(e1.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Static and synchronized on the class, so calls from any thread run one at a time; with
     * nothing connected only the null checks run, and a close failure is printed and swallowed.
     */
    public synchronized static void disconnect() {
        if (tremolPrint != null) {
            tremolPrint = null;
        }
        if (mBtSocket != null) {
            try {
                mBtSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one MethodInvoker off the UI thread behind a modal spinner, and onPostExecute finishes
     * the activity whatever the outcome.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progDailog;
        MethodInvoker invoker;

        public AsyncTaskRunner(MethodInvoker invoker) {
            this.invoker = invoker;
        }

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(ConnectActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss the spinner while a blocking connect is
            // in progress.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            String bonNumber = "";
            // A ZFPException only toasts its message; any other exception toasts a generic text,
            // disconnects and calls finish. The returned string is always empty.
            try {
                invoker.invoke();
            } catch (ZFPException ex) {
                ex.printStackTrace();
                postToast("FiscalPrinterException: " + ex.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                postToast("Fiscal printer error");
                disconnect();
                finish();
            }

            return bonNumber;
        }

        @Override
        protected void onPostExecute(String bonNumber) {
            // The spinner is dismissed before finish so the dialog does not outlive its activity.
            progDailog.dismiss();
            finish();
        }

    }

    /**
     * The unit of work handed to invokeHelper; it may throw any exception, and doInBackground
     * sorts them.
     */
    private interface MethodInvoker {
        void invoke() throws Exception;
    }

    private void invokeHelper(MethodInvoker invoker) {
        // A new runner is built per call because an AsyncTask instance can execute only once.
        AsyncTaskRunner runner = new AsyncTaskRunner(invoker);

        runner.execute();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Utils handles the chosen item; the drawer then closes and the title is set again, and
        // returning true marks the item as selected.
        Utils.onNavigationItemSelected(item, this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        toolbar.setTitle(LoginActivity.translateResponseModel.getData().getText_connect_printer());

        return true;
    }
}
