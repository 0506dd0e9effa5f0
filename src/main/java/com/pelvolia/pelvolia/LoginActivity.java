package com.pelvolia.pelvolia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.bluetooth.ConnectActivity;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.LoginResponseModel;
import com.pelvolia.pelvolia.models.TranslateResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements AsyncResponse
{

    /**
     * These flags tell onTaskDone which request a response belongs to. isCheckLng is checked
     * first, so a translation response wins over the session flag.
     */
    boolean isCheckSession, isCheckLng;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static, and only assigned in onCreate; every other use of it assumes onCreate has run.
     */
    public static SharedPreferences sharedpreferences;
    private Spinner languagesSpinner;
    private String lng = "En"; // default En
    private String requestedLng; // the language whose translation was requested last
    Button submitBtn;
    private EditText usernameET, passwordET;
    private TextView username, pass;
    TextView version;
    public static LoginResponseModel loginResponseModel;
    public static String sessionId;
    public static TranslateResponseModel translateResponseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) // when the activity created
    {
        super.onCreate(savedInstanceState);
        // Crashlytics and DBFlow are set up before the layout so later screens can use them.
        Fabric.with(this, new Crashlytics()); // for crashLytics to generate report for each crash
        FlowManager.init(new FlowConfig.Builder(this).build()); // initialise the DBFlow database framework
        setContentView(R.layout.login_activity); // set the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // setting the activity toolbar
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() // handling toolbar is clicked
        {
            @Override
            public void onClick(View view)
            {
                Utils.getVersion(LoginActivity.this); // show the version of the application
            }
        });
        usernameET = (EditText) findViewById(R.id.UsernameET);
        passwordET = (EditText) findViewById(R.id.PasswordET);
        username = (TextView) findViewById(R.id.UsernameTv);
        pass = (TextView) findViewById(R.id.PasswordTv);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE); // instantiate a shared preference to get and editing  local values
        ConnectActivity.bluetoothAddress = sharedpreferences.getString("bluetoothAddress", ""); // the saved printer reconnects without the device picker

        languagesSpinner = (Spinner) findViewById(R.id.languages_spinner); // show the language spinner
        // add list of languages
        List<String> list = new ArrayList<String>();
        list.add("En");
        list.add("Bg");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        languagesSpinner.setAdapter(dataAdapter);
        // Spinner also reports its initial and programmatic selections here, and may report the
        // same selection again on a later layout: a translation request goes out at startup and
        // whenever the language changes, once per language.
        languagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() // when user change the language
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Positions follow the order the languages were added to the list above.
                if (i == 0) // first language is chosen
                {
                    lng = "En"; // change the constance language to be En
                }
                else if (i == 1) // second language is chosen
                {
                    lng = "Bg";
                }
                if (lng.equals(requestedLng)) // this language's translation is already requested
                {
                    return;
                }
                requestedLng = lng;
                SharedPreferences.Editor editor = sharedpreferences.edit(); // change the value in the local shared preference
                editor.putString("language", lng);
                editor.commit();
                if (Utils.isOnline(LoginActivity.this)) // check if there is internet access then sent request to get language file
                {
                    isCheckLng = true; // for onTaskDone method to be easily know what the request it gets is which
                    new SendRequest(LoginActivity.this,
                                    null,
                                    "/api/v1/translations/" + lng.toLowerCase(),
                                    SendRequest.requestMethodGet,
                                    LoginActivity.this,
                                    LoginActivity.this
                    ).execute();
                }
                else
                {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        // Read after the listener is attached, so restoring the saved selection triggers the
        // listener and a translation fetch. An empty saved value falls back to "En".
        lng = sharedpreferences.getString("language", ""); // check if there is a language are established and save in the shared preference
        if (lng != null && !lng.equals(""))
        {
            if (lng.equals("En"))
            {
                languagesSpinner.setSelection(0);
            }
            if (lng.equals("Bg"))
                languagesSpinner.setSelection(1);
        }
        else
        {
            lng = "En";
        }
        version = (TextView) findViewById(R.id.version);
        try
        {
            // The translations are static and stay null until the first translation response, so
            // this can throw on first launch; the exception is swallowed.
            version.setText(translateResponseModel.getData().getText_version());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The saved session is checked once the translation that the spinner's selection loads
        // has arrived (onTaskDone calls checkSessionId), so only one request is in flight at a time.
        sessionId = sharedpreferences.getString("SessionId", ""); // check if the session id is exists
        submitBtn = (Button) findViewById(R.id.SubmitBtn); // Login Button

        submitBtn.setOnClickListener(new View.OnClickListener() // when click it
        {
            @Override
            public void onClick(View view)
            {
                JSONObject postDataParams = new JSONObject(); // create a json object to put the username and the password in
                try
                {
                    postDataParams.put("username", usernameET.getText().toString());
                    postDataParams.put("password", passwordET.getText().toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (Utils.isOnline(LoginActivity.this))
                {
                    // Cleared so that onTaskDone handles the reply as a credential login, not a
                    // session check.
                    isCheckSession = false; // for onTaskDone method to be easily know what the request it gets is
                    new SendRequest(LoginActivity.this,
                                    postDataParams.toString(), // send the login infos
                                    "/api/v1/login",
                                    SendRequest.requestMethodPost,
                                    LoginActivity.this,
                                    LoginActivity.this
                    ).execute();
                }
                else
                {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The empty body swallows the back press on this screen.
     */
    @Override
    public void onBackPressed() // back navigation is disabled on the login screen
    {

    }

    private void checkSessionId()
    {
        if (Utils.isOnline(LoginActivity.this)) // if there is an internet check out the session id with old id has been saved is it the same or not
        {
            // Translations are fetched first when they are missing. Their response calls
            // checkSessionId again, and that call then sends the session check.
            if (translateResponseModel == null || translateResponseModel.getData() == null || translateResponseModel.getData().getButton_pay() == null)// check if you haven't language file get it
            {
                isCheckLng = true;
                new SendRequest(LoginActivity.this, // request to get the language file
                                null,
                                "/api/v1/translations/" + lng.toLowerCase(),
                                SendRequest.requestMethodGet,
                                LoginActivity.this,
                                LoginActivity.this
                ).execute();
            }
            else
            {
                isCheckSession = true;
                new SendRequest(LoginActivity.this, // request to compare session ids
                                null,
                                "/api/v1/login",
                                SendRequest.requestMethodGet,
                                LoginActivity.this,
                                LoginActivity.this
                ).execute();
            }
        }
        else
        {
            Toast.makeText(LoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskDone(String output) // implements the onTaskDown interface when the request is done
    {
        try
        {
            Gson gson = new Gson();
            if (isCheckLng) // check if this a language file request
            {
                isCheckLng = false; // change it for the other requests
                translateResponseModel = gson.fromJson(output, TranslateResponseModel.class);
                // An empty or missing success list shows the first error, but the labels below are
                // still set. If data is absent, the outer catch shows the raw response.
                if (translateResponseModel.getSuccess() == null || (translateResponseModel.getSuccess() != null && translateResponseModel.getSuccess().size() <= 0))
                {
                    if (translateResponseModel.getErrors() != null && translateResponseModel.getErrors().size() > 0)
                    {
                        Toast.makeText(this, translateResponseModel.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                submitBtn.setText(translateResponseModel.getData().getButton_submit());
                username.setText(translateResponseModel.getData().getText_username());
                pass.setText(translateResponseModel.getData().getText_password());
                try
                {
                    version.setText(translateResponseModel.getData().getText_version());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The server session check runs only when a non-empty session id was saved earlier.
                if (sessionId != null && !sessionId.equals(""))
                {
                    checkSessionId();
                }
            }
            else
            {
                // The session check and the credential login both parse into the same static
                // model.
                loginResponseModel = gson.fromJson(output, LoginResponseModel.class);
                if (isCheckSession) // if this a compare session id request
                {
                    try
                    {
                        if (loginResponseModel.getErrors() != null && loginResponseModel.getErrors().size() > 0) // check if there is errors in the response
                        {
                            Toast.makeText(this, loginResponseModel.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show(); // show the errors message
                            // Only error code 10401 clears the stored session id and reopens the
                            // login screen. Other errors just show their message.
                            if (loginResponseModel.getErrors().get(0).getCode() == 10401) // if the session is expire or not difined
                            {
                                sessionId = ""; // delete the old session id
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("SessionId", sessionId);
                                editor.commit();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        else
                        {
                            saveSessionId();
                        }
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                else // if this a request to check username and password
                {
                    try
                    {
                        // A non-empty success list takes priority over any errors in the same
                        // response.
                        if (loginResponseModel.getSuccess() != null && loginResponseModel.getSuccess().size() > 0)
                        {
                            saveSessionId();
                        }
                        else if (loginResponseModel.getErrors() != null && loginResponseModel.getErrors().size() > 0)
                        {
                            Toast.makeText(this, loginResponseModel.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any parse or null failure ends up here and shows the raw server output.
            Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveSessionId()
    {
        // getData() must be non-null here; a failure propagates to the caller's catch.
        sessionId = loginResponseModel.getData().getSession_id(); // save the session id in local variable
        SharedPreferences.Editor editor = sharedpreferences.edit(); // put the session id into the shared preference
        editor.putString("SessionId", sessionId);
        editor.commit();
        Intent intent = new Intent(getApplicationContext(), RegionsActivity.class); // redirect to regions activity
        startActivity(intent);
        // Finished, so back navigation from the regions screen does not return here.
        finish();
    }
}
