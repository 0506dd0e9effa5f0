package com.pelvolia.pelvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.pelvolia.pelvolia.bluetooth.ConnectActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.FiscalPrinter;

/** Shared steps of the tests: the API stand-in on the app's port, waiting for requests, login. */
public final class TestSupport
{
    public static final int PORT = 18080;
    public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";
    private static ApiServer server;

    private TestSupport()
    {
    }

    /** Starts the API stand-in once for the test run, on the port of the app's base_url. */
    public static ApiServer server()
    {
        if (server == null)
        {
            server = ApiServer.start(PORT);
        }
        return server;
    }

    /** Stops the API stand-in, so that requests fail to connect; the next server() starts a fresh one. */
    public static void stopServer()
    {
        server().stop();
        server = null;
    }

    /** Runs the main looper, its clock kept with real time, until the condition holds; the requests run on real threads. */
    public static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 15000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean())
            {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the given activity starts one of the wanted class, passing over others; null once time runs out. */
    public static Intent nextStarted(Activity activity, Class<?> wanted)
    {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && !intent.getComponent().getClassName().equals(wanted.getName()))
            {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in through the login screen; returns the started RegionsActivity intent. */
    public static Intent login(String username, String password)
    {
        LoginActivity login = submitLogin(username, password);
        return nextStarted(login, RegionsActivity.class);
    }

    /** Submits credentials the server refuses; returns the next started activity, null when none. */
    public static Intent loginFails(String username, String password)
    {
        LoginActivity login = submitLogin(username, password);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static LoginActivity submitLogin(String username, String password)
    {
        server();
        LoginActivity.translateResponseModel = null;
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class, null);
        waitFor(() -> LoginActivity.translateResponseModel != null);
        ((EditText) login.findViewById(R.id.UsernameET)).setText(username);
        ((EditText) login.findViewById(R.id.PasswordET)).setText(password);
        ((Button) login.findViewById(R.id.SubmitBtn)).performClick();
        return login;
    }

    /** A bonded printer device on an enabled adapter, as Robolectric's Bluetooth gives it. */
    public static BluetoothDevice bondedPrinter()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(PRINTER_ADDRESS);
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Connects the saved printer address through ConnectActivity and attaches the printer stand-in to its socket. */
    public static FiscalPrinter connectPrinter()
    {
        bondedPrinter();
        ConnectActivity.tremolPrint = null;
        ConnectActivity.bluetoothAddress = PRINTER_ADDRESS;
        start(ConnectActivity.class, null);
        waitFor(() -> ConnectActivity.tremolPrint != null);
        FiscalPrinter printer = new FiscalPrinter();
        printer.attach(shadowOf(ConnectActivity.mBtSocket).getInputStreamFeeder(), shadowOf(ConnectActivity.mBtSocket).getOutputStreamSink());
        return printer;
    }

    /** Posts a body to the API stand-in with the logged-in session, for setting up data; the answer must be 200. */
    public static JsonObject api(String path, String body)
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Session-Id", LoginActivity.sessionId);
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            String answer = new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(answer, 200, c.getResponseCode());
            return new Gson().fromJson(answer, JsonObject.class);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** The next day from today on which the stand-in's first excursion (variant 1) runs. */
    public static LocalDate bookingDay()
    {
        LocalDate day = LocalDate.now();
        while (day.getDayOfWeek().getValue() % 2 == 0 || day.getDayOfWeek().getValue() == 7)
        {
            day = day.plusDays(1);
        }
        return day;
    }
}
