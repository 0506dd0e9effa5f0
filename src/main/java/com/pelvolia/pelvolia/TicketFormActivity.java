/*
 * Runs a ticket order form for one excursion variant. onCreate binds the views and translated
 * labels, then fetches availability. onTaskDone then fills the spinners, inflates one row per
 * excursion and wires the listeners. Every change to pax, currency, date, option, discount or
 * custom price reruns setTotal, which walks the inflated rows and rebuilds the per-person and
 * grand totals. The continue button reads the same rows back into createTicketBodyModel and posts
 * it. The ticketResponse flag, set just before each request, tells onTaskDone whether the reply is
 * availability or a ticket result.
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
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.adapters.CurrenciesAdapter;
import com.pelvolia.pelvolia.adapters.DatesAdapter;
import com.pelvolia.pelvolia.adapters.HotelsAdapter;
import com.pelvolia.pelvolia.adapters.LanguagesAdapter;
import com.pelvolia.pelvolia.adapters.PaxAdapter;
import com.pelvolia.pelvolia.adapters.StationsAdapter;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.CreateTicketBodyExcursionsModel;
import com.pelvolia.pelvolia.models.CreateTicketBodyModel;
import com.pelvolia.pelvolia.models.CurrenciesResponseModel;
import com.pelvolia.pelvolia.models.DatesResponseModel;
import com.pelvolia.pelvolia.models.ErrorsModel;
import com.pelvolia.pelvolia.models.ExcursionAvailabilityExcursionsResponseModel;
import com.pelvolia.pelvolia.models.ExcursionAvailabilityResponseModel;
import com.pelvolia.pelvolia.models.ExcursionOptionsResponseModel;
import com.pelvolia.pelvolia.models.FormStructFieldsResponseModel;
import com.pelvolia.pelvolia.models.HotelsResponseModel;
import com.pelvolia.pelvolia.models.PriceResponseModel;
import com.pelvolia.pelvolia.models.SpokenLanguagesResponseModel;
import com.pelvolia.pelvolia.models.StationsResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Both the availability GET and the ticket POST report back through onTaskDone, and drawer menu
 * taps arrive through onNavigationItemSelected.
 */
public class TicketFormActivity extends AppCompatActivity implements AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds one inflated excursions_variant row per availability excursion, added in list order.
     * Every row walk in this class reads it by child position.
     */
    LinearLayout layoutExcursions;
    /**
     * These wrap the discount and custom price fields and are removed with GONE when the form
     * structure turns those fields off.
     */
    LinearLayout layoutDiscount;
    LinearLayout layoutPrice;

    private Spinner spHotels;
    private EditText etRoom;
    private EditText etVoucher;
    private Spinner spLanguages;
    private EditText etname;
    private Spinner spAdults;
    private Spinner spChildren;
    private Spinner spInfants;
    private EditText etComment;
    private EditText etDiscount;
    private EditText etPrice;
    private Spinner spCurrencies;

    /**
     * Reassigned for each inflated row in setExcursionsData, so afterwards they point at the last
     * row only. setSpinnersHeight resizes only those two.
     */
    private Spinner spDates;
    private Spinner spStations;
    private TextView tvTotalSum;
    private TextView tvTotalSumCurrencyLeft;
    private TextView tvTotalSumCurrencyRight;
    private TextView tvAdultsSum;
    private TextView tvAdultsSumCurrencyLeft;
    private TextView tvAdultsSumCurrencyRight;
    private TextView tvChildrenSum;
    private TextView tvChildrenSumCurrencyLeft;
    private TextView tvChildrenSumCurrencyRight;
    private TextView tvInfantsSum;
    private TextView tvInfantsSumCurrencyLeft;
    private TextView tvInfantsSumCurrencyRight;

    private Button btnContinue;
    /**
     * Both are read from the launching intent and default to 0 when the key is absent. excursionId
     * is also sent as the variant id of the order.
     */
    private Long excursionId, regionId;

    /**
     * Set to true just before the ticket POST and to false just before the availability GET. It
     * keeps whatever value the last started request gave it, and onTaskDone routes on it.
     */
    private boolean ticketResponse = false;

    /**
     * Kept after parsing so that submit and the hotel listener can map row index k to excursion k
     * of its data.
     */
    ExcursionAvailabilityResponseModel excursionAvailabilityResponseModel;
    /**
     * A single instance is reused across taps. Each submit overwrites its fields, and it is then
     * handed to the confirmation screen.
     */
    CreateTicketBodyModel createTicketBodyModel;
    /**
     * Like the row fields above, these are reassigned for each inflated row and end up referring
     * to the last one.
     */
    private LinearLayout checkLayout;

    TextView text_view_hotel;
    TextView text_view_room;
    TextView text_view_voucher;
    TextView text_view_language;
    TextView text_view_name;
    TextView text_view_adults;
    TextView text_view_children;
    TextView text_view_infants;
    TextView text_view_currency;
    TextView text_view_price;
    TextView text_view_discount;
    TextView text_view_total;
    private LinearLayout layoutTitle;
    private TextView tvTitle;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The form content is inflated into the shared activity_main shell, so the drawer and
        // toolbar come from that shell and the form fields from content_ticket_form.
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_ticket_form, myLayout, true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        Intent intentExtras = getIntent();
        // getExtras() must be non-null here, so the launching intent has to carry extras. A
        // missing key yields 0, which then goes into the availability URL.
        regionId = intentExtras.getExtras().getLong("regionId", 0);
        excursionId = intentExtras.getExtras().getLong("excursionId", 0);

        layoutExcursions = (LinearLayout) findViewById(R.id.layoutExcursions);
        layoutDiscount = (LinearLayout) findViewById(R.id.discount);
        layoutPrice = (LinearLayout) findViewById(R.id.price);

        spHotels = (Spinner) findViewById(R.id.spinner_hotels);
        etRoom = (EditText) findViewById(R.id.edit_text_room);
        etVoucher = (EditText) findViewById(R.id.edit_text_voucher);
        spLanguages = (Spinner) findViewById(R.id.spinner_language);
        etname = (EditText) findViewById(R.id.edit_text_name);
        spAdults = (Spinner) findViewById(R.id.spinner_adults);
        spChildren = (Spinner) findViewById(R.id.spinner_children);
        spInfants = (Spinner) findViewById(R.id.spinner_infants);
        tvAdultsSum = (TextView) findViewById(R.id.text_view_adults_sum);
        tvChildrenSum = (TextView) findViewById(R.id.text_view_children_sum);
        tvInfantsSum = (TextView) findViewById(R.id.text_view_infants_sum);
        etDiscount = (EditText) findViewById(R.id.edit_text_discount);
        etPrice = (EditText) findViewById(R.id.edit_text_price);
        spCurrencies = (Spinner) findViewById(R.id.spinner_currency);
        tvTotalSum = (TextView) findViewById(R.id.text_view_total_sum);

        tvTotalSumCurrencyRight = (TextView) findViewById(R.id.text_view_total_sum_currency_right);
        tvTotalSumCurrencyLeft = (TextView) findViewById(R.id.text_view_total_sum_currency_left);
        tvAdultsSumCurrencyRight = (TextView) findViewById(R.id.text_view_adults_sum_currency_right);
        tvAdultsSumCurrencyLeft = (TextView) findViewById(R.id.text_view_adults_sum_currency_left);
        tvChildrenSumCurrencyRight = (TextView) findViewById(R.id.text_view_children_sum_currency_right);
        tvChildrenSumCurrencyLeft = (TextView) findViewById(R.id.text_view_children_sum_currency_left);
        tvInfantsSumCurrencyRight = (TextView) findViewById(R.id.text_view_infants_sum_currency_right);
        tvInfantsSumCurrencyLeft = (TextView) findViewById(R.id.text_view_infants_sum_currency_left);
        btnContinue = (Button) findViewById(R.id.btn_continue);

        text_view_hotel = (TextView) findViewById(R.id.text_view_hotel);
        // Labels come from the translations loaded at login, so
        // LoginActivity.translateResponseModel must already be populated when this screen opens.
        text_view_hotel.setText(LoginActivity.translateResponseModel.getData().getLabel_hotel());

        text_view_room = (TextView) findViewById(R.id.text_view_room);
        text_view_room.setText(LoginActivity.translateResponseModel.getData().getLabel_room());

        text_view_voucher = (TextView) findViewById(R.id.text_view_voucher);
        text_view_voucher.setText(LoginActivity.translateResponseModel.getData().getLabel_voucher());

        text_view_language = (TextView) findViewById(R.id.text_view_language);
        text_view_language.setText(LoginActivity.translateResponseModel.getData().getLabel_spoken_language());

        text_view_name = (TextView) findViewById(R.id.text_view_name);
        text_view_name.setText(LoginActivity.translateResponseModel.getData().getLabel_customer_name());

        text_view_adults = (TextView) findViewById(R.id.text_view_adults);
        text_view_adults.setText(LoginActivity.translateResponseModel.getData().getLabel_adults());

        text_view_children = (TextView) findViewById(R.id.text_view_children);
        text_view_children.setText(LoginActivity.translateResponseModel.getData().getLabel_children());

        text_view_infants = (TextView) findViewById(R.id.text_view_infants);
        text_view_infants.setText(LoginActivity.translateResponseModel.getData().getLabel_infants());

        text_view_currency = (TextView) findViewById(R.id.text_view_currency);
        text_view_currency.setText(LoginActivity.translateResponseModel.getData().getLabel_currency());

        text_view_discount = (TextView) findViewById(R.id.text_view_discount);
        text_view_discount.setText(LoginActivity.translateResponseModel.getData().getLabel_discount());

        // Unlike its neighbours, the price label keeps the text given in the layout.
        text_view_price = (TextView) findViewById(R.id.text_view_price);

        text_view_total = (TextView) findViewById(R.id.text_view_total);
        text_view_total.setText(LoginActivity.translateResponseModel.getData().getLabel_price());

        createTicketBodyModel = new CreateTicketBodyModel();

        btnContinue.setText(LoginActivity.translateResponseModel.getData().getButton_submit_ticket_form());
        // MULTIPLY tints the button's existing background drawable with the primary colour rather
        // than replacing the drawable.
        btnContinue.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Each of these spinners needs a selected item and each row is read from the
                // inflated excursion views, so nothing is sent until availability has loaded.
                HotelsResponseModel hotelsResponseModel = (HotelsResponseModel) spHotels.getSelectedItem();
                SpokenLanguagesResponseModel spokenLanguagesResponseModel = (SpokenLanguagesResponseModel) spLanguages.getSelectedItem();
                CurrenciesResponseModel currenciesResponseModel = (CurrenciesResponseModel) spCurrencies.getSelectedItem();
                // A missing hotel, language or currency stops the submit silently, with no message
                // shown.
                if (hotelsResponseModel == null || spokenLanguagesResponseModel == null || currenciesResponseModel == null) {
                    return;
                }

                createTicketBodyModel.setVariant_id(excursionId);
                createTicketBodyModel.setHotel_id(hotelsResponseModel.getId());
                createTicketBodyModel.setRoom(etRoom.getText().toString());
                createTicketBodyModel.setCustomer_name(etname.getText().toString());
                createTicketBodyModel.setVoucher(etVoucher.getText().toString());
                createTicketBodyModel.setSpoken_language_id(spokenLanguagesResponseModel.getId());
                createTicketBodyModel.setCurrency_id(currenciesResponseModel.getId());
                // The pax spinners hold Integer counts from 0 to the login pax limit, so toString
                // gives plain numbers such as "2".
                createTicketBodyModel.setAdults(spAdults.getSelectedItem().toString());
                createTicketBodyModel.setChildren(spChildren.getSelectedItem().toString());
                createTicketBodyModel.setInfants(spInfants.getSelectedItem().toString());
                createTicketBodyModel.setDiscount(etDiscount.getText().toString());
                // Discount and custom price are sent as the raw field text, which is an empty
                // string when blank. Only setTotal parses these values.
                createTicketBodyModel.setCustom_price(etPrice.getText().toString());
                // The order goes out unconfirmed. A successful reply opens
                // TicketConfirmationActivity.
                createTicketBodyModel.setConfirm(false);

                ArrayList<CreateTicketBodyExcursionsModel> excursionsList = new ArrayList<>();

                // Row i and excursion i line up because setExcursionsData appends rows in list
                // order, and the excursion id set below depends on that.
                for (int i = 0; i < layoutExcursions.getChildCount(); i++) {
                    CreateTicketBodyExcursionsModel excursions = new CreateTicketBodyExcursionsModel();

                    // These casts follow the excursions_variant layout. Row child 1 holds the date
                    // row (index 0) and the station row (index 1), each with its spinner at index
                    // 1. Child 2 is the option checkbox list, and child 3 holds the comment
                    // EditText at index 1. Reordering that layout breaks this walk and the
                    // matching walks in the hotel listener, setRowOptions and setTotal.
                    LinearLayout row = (LinearLayout) layoutExcursions.getChildAt(i);
                    LinearLayout dateStationLayout = (LinearLayout) row.getChildAt(1);
                    LinearLayout dateLayout = (LinearLayout) dateStationLayout.getChildAt(0);
                    Spinner datesSpinner = (Spinner) dateLayout.getChildAt(1);
                    DatesResponseModel datesResponseModel = (DatesResponseModel) datesSpinner.getSelectedItem();
                    excursions.setDate(datesResponseModel.getDate());

                    // Only checked boxes are sent. Each box's tag is the option model attached
                    // when the box was built.
                    ArrayList<Long> optionsArray = new ArrayList<>();
                    LinearLayout lCheck = (LinearLayout) row.getChildAt(2);
                    for (int j = 0; j < lCheck.getChildCount(); j++) {
                        CheckBox checkBox = (CheckBox) lCheck.getChildAt(j);
                        if (checkBox.isChecked()) {
                            ExcursionOptionsResponseModel excursionOptionsResponseModel = (ExcursionOptionsResponseModel) checkBox.getTag();
                            optionsArray.add(excursionOptionsResponseModel.getId());
                        }
                    }
                    excursions.setOptions(optionsArray);

                    LinearLayout stationLayout = (LinearLayout) dateStationLayout.getChildAt(1);
                    Spinner stationsSpinner = (Spinner) stationLayout.getChildAt(1);
                    StationsResponseModel stationsResponseModel = (StationsResponseModel) stationsSpinner.getSelectedItem();
                    excursions.setStation_id(stationsResponseModel.getId());

                    LinearLayout lComment = (LinearLayout) row.getChildAt(3);
                    EditText etComment = (EditText) lComment.getChildAt(1);

                    excursions.setComment(etComment.getText().toString());

                    // Example: with excursions [A, B], row 1 sends B's id together with the date,
                    // station, options and comment chosen in row 1.
                    excursions.setId(excursionAvailabilityResponseModel.getData().getExcursions().get(i).getId());

                    excursionsList.add(excursions);
                }

                createTicketBodyModel.setExcursions(excursionsList);

                // The flag is set only when the request is actually sent. An offline tap leaves it
                // unchanged.
                if (Utils.isOnline(TicketFormActivity.this)) {
                    ticketResponse = true;

                    // Utils.createPostDataParams turns the body into POST parameters for the
                    // ticket orders endpoint, and the reply comes back through onTaskDone.
                    new SendRequest(TicketFormActivity.this,
                            Utils.createPostDataParams(createTicketBodyModel).toString(),
                            "/api/v1/ticket_orders",
                            SendRequest.requestMethodPost,
                            TicketFormActivity.this,
                            TicketFormActivity.this).execute();
                } else {
                    Toast.makeText(TicketFormActivity.this, getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The availability GET runs once per onCreate. Its include parameter asks for hotels,
        // languages and currencies next to the excursion data that setDataToAdapters reads.
        if (Utils.isOnline(this)) {
            ticketResponse = false;

            // Example: regionId 3 and excursionId 12 give
            // "/api/v1/regions/3/excursion_variants/12/availability?include=hotels,spoken_languages,currencies".
            new SendRequest(this,
                    null,
                    "/api/v1/regions/" + regionId + "/excursion_variants/" + excursionId +
                            "/availability?include=hotels,spoken_languages,currencies",
                    SendRequest.requestMethodGet,
                    this,
                    this).execute();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskDone(String output) {
        // Routing depends only on the flag, so each reply is parsed as the kind of request that
        // was last started.
        if (ticketResponse) {
            responseTicket(output);
        } else {
            Gson gson = new Gson();
            try {
                // Any exception from here on lands in the catch below, which shows the raw
                // response text. That covers JSON parse errors and failures while building the
                // form.
                excursionAvailabilityResponseModel = gson.fromJson(output, ExcursionAvailabilityResponseModel.class);
                if (excursionAvailabilityResponseModel.getData() != null) {
                    // Adapters are set before the listeners below are attached. The form-struct
                    // hiding runs after setDataToAdapters, so etDiscount still has its measured
                    // height when spinner heights are copied from it.
                    setDataToAdapters(excursionAvailabilityResponseModel);

                    spHotels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                                   long id) {
                            // For each row k, this moves the station spinner to match the selected
                            // hotel. Each hotel station found among excursion k's stations sets
                            // the selection, so the last match wins. Example: hotel stations [5,
                            // 9] against excursion stations with ids [9, 5] first select index 1
                            // (id 5), then index 0 (id 9).
                            for (int k = 0; k < layoutExcursions.getChildCount(); k++) {
                                LinearLayout row = (LinearLayout) layoutExcursions.getChildAt(k);
                                LinearLayout dateStationLayout = (LinearLayout) row.getChildAt(1);
                                LinearLayout stationLayout = (LinearLayout) dateStationLayout.getChildAt(1);
                                Spinner stationsSpinner = (Spinner) stationLayout.getChildAt(1);

                                HotelsResponseModel hotelsResponseModel =
                                        (HotelsResponseModel) spHotels.getSelectedItem();

                                // A hotel with no stations leaves every row's station choice as it
                                // was.
                                if (hotelsResponseModel.getStations() != null &&
                                        hotelsResponseModel.getStations().size() > 0) {
                                    for (int i = 0; i < hotelsResponseModel.getStations().size(); i++) {
                                        long stationId = hotelsResponseModel.getStations().get(i);
                                        ExcursionAvailabilityExcursionsResponseModel
                                                excursionAvailabilityExcursionsResponseModel =
                                                excursionAvailabilityResponseModel.
                                                        getData().getExcursions().get(k);
                                        if (excursionAvailabilityExcursionsResponseModel.getStations() != null &&
                                                excursionAvailabilityExcursionsResponseModel.getStations().size() > 0) {
                                            for (int j = 0; j < excursionAvailabilityExcursionsResponseModel.getStations().size(); j++) {
                                                // The inner break stops at the first station in this
                                                // excursion's list whose id equals the hotel station
                                                // id. The outer loop still goes on to the hotel's
                                                // next station.
                                                if (excursionAvailabilityExcursionsResponseModel.getStations().get(j).getId() == stationId) {
                                                    stationsSpinner.setSelection(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // A currency switch changes which price entries setTotal matches, so it
                    // recomputes everything.
                    spCurrencies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                                   long id) {
                            setTotal();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Pax changes rerun setTotal because every price is multiplied by the selected
                    // counts.
                    spAdults.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            setTotal();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    spChildren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            setTotal();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    spInfants.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            setTotal();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // onTextChanged fires on each keystroke. A partial entry such as "-" makes
                    // BigDecimal throw inside setTotal, which catches it and leaves the grand
                    // total unchanged.
                    etDiscount.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            setTotal();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    etPrice.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            setTotal();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // A field is hidden only when its form-struct entry exists and says not shown.
                    // A null fields object or a null entry leaves that field visible.
                    FormStructFieldsResponseModel formStructFieldsResponseModel = excursionAvailabilityResponseModel.getData().getForm_struct().getFields();
                    if (formStructFieldsResponseModel != null) {
                        // Discount and custom price use GONE, which removes them and their
                        // wrappers from the layout. All other fields use INVISIBLE, which keeps
                        // their space.
                        if (formStructFieldsResponseModel.getDiscount() != null) {
                            if (!formStructFieldsResponseModel.getDiscount().isShow()) {
                                etDiscount.setVisibility(View.GONE);
                                text_view_discount.setVisibility(View.GONE);
                                layoutDiscount.setVisibility(View.GONE);
                            }
                        }
                        if (formStructFieldsResponseModel.getCustom_price() != null) {
                            if (!formStructFieldsResponseModel.getCustom_price().isShow()) {
                                etPrice.setVisibility(View.GONE);
                                text_view_price.setVisibility(View.GONE);
                                layoutPrice.setVisibility(View.GONE);
                            }
                        }
                        // Hidden fields are still read on submit, so their current values, such as
                        // an empty name or the first hotel, are still sent.
                        if (formStructFieldsResponseModel.getCustomer_name() != null) {
                            if (!formStructFieldsResponseModel.getCustomer_name().isShow()) {
                                etname.setVisibility(View.INVISIBLE);
                                text_view_name.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getHotel_id() != null) {
                            if (!formStructFieldsResponseModel.getHotel_id().isShow()) {
                                spHotels.setVisibility(View.INVISIBLE);
                                text_view_hotel.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getRoom() != null) {
                            if (!formStructFieldsResponseModel.getRoom().isShow()) {
                                etRoom.setVisibility(View.INVISIBLE);
                                text_view_room.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getVoucher() != null) {
                            if (!formStructFieldsResponseModel.getVoucher().isShow()) {
                                etVoucher.setVisibility(View.INVISIBLE);
                                text_view_voucher.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getSpoken_language_id() != null) {
                            if (!formStructFieldsResponseModel.getSpoken_language_id().isShow()) {
                                spLanguages.setVisibility(View.INVISIBLE);
                                text_view_language.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getCurrency_id() != null) {
                            if (!formStructFieldsResponseModel.getCurrency_id().isShow()) {
                                spCurrencies.setVisibility(View.INVISIBLE);
                                text_view_currency.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getAdults() != null) {
                            if (!formStructFieldsResponseModel.getAdults().isShow()) {
                                spAdults.setVisibility(View.INVISIBLE);
                                text_view_adults.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getChildren() != null) {
                            if (!formStructFieldsResponseModel.getChildren().isShow()) {
                                spChildren.setVisibility(View.INVISIBLE);
                                text_view_children.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (formStructFieldsResponseModel.getInfants() != null) {
                            if (!formStructFieldsResponseModel.getInfants().isShow()) {
                                spInfants.setVisibility(View.INVISIBLE);
                                text_view_infants.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                } else {
                    // A reply without data is treated as an error list, and only the first error's
                    // message is shown.
                    if (excursionAvailabilityResponseModel.getError() != null &&
                            excursionAvailabilityResponseModel.getError().size() > 0) {
                        Toast.makeText(this, excursionAvailabilityResponseModel.getError().get(0).getMessage(),
                                Toast.LENGTH_SHORT).show();
                        // Error code 10401 ends the session through Utils.logout. Other codes only
                        // show the message.
                        if (excursionAvailabilityResponseModel.getError().get(0).getCode() == 10401) {
                            Utils.logout(this);
                        }
                    }
                }
            } catch (Exception e) {
                // The raw server text is shown when parsing or form setup throws.
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the POST reply. When it has data, this opens TicketConfirmationActivity with both the
     * reply and the body that was sent as extras, so the next screen sees exactly what was
     * submitted. Errors follow the availability path: the first message is shown, 10401 logs out,
     * and a parse failure shows the raw text.
     */
    private void responseTicket(String output) {
        Gson gson = new Gson();
        try {
            TicketCreateResponseModel ticketCreateResponseModel = gson.fromJson(output, TicketCreateResponseModel.class);
            if (ticketCreateResponseModel.getData() != null) {
                Intent intent = new Intent(getApplicationContext(), TicketConfirmationActivity.class);
                intent.putExtra("ticketData", ticketCreateResponseModel);
                intent.putExtra("ticketBody", createTicketBodyModel);
                startActivity(intent);
            } else {

                if (ticketCreateResponseModel.getError() != null &&
                        ticketCreateResponseModel.getError().size() > 0) {
                    Toast.makeText(this, ticketCreateResponseModel.getError().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    if (ticketCreateResponseModel.getError().get(0).getCode() == 10401) {
                        Utils.logout(this);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the top-level spinners from the availability data and builds the pax choices. It then
     * inflates the excursion rows and sizes the spinners. setSpinnersHeight must come after
     * setExcursionsData because it resizes the last row's spDates and spStations.
     */
    private void setDataToAdapters(ExcursionAvailabilityResponseModel excursionAvailabilityResponseModel) {
        toolbar.setTitle(excursionAvailabilityResponseModel.getData().getTitle());

        ArrayAdapter<SpokenLanguagesResponseModel> languagesAdapter = new LanguagesAdapter
                (getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        excursionAvailabilityResponseModel.getData().getSpoken_languages());

        languagesAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spLanguages.setAdapter(languagesAdapter);

        ArrayAdapter<CurrenciesResponseModel> currenciesAdapter = new CurrenciesAdapter
                (getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        excursionAvailabilityResponseModel.getData().getCurrencies());

        currenciesAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spCurrencies.setAdapter(currenciesAdapter);

        ArrayList<Integer> arr = new ArrayList<>();

        // The pax limit is a string in the login config. A non-numeric value throws here, and
        // onTaskDone's catch then shows the raw response.
        String limit = LoginActivity.loginResponseModel.getData().getConfig().getTicket_form_pax_limit();

        // The inclusive bound gives limit plus one choices. For example, "8" yields 0 through 8,
        // nine entries, with 0 at position 0 as the initial selection.
        for (int i = 0; i <= Integer.parseInt(limit); i++) {
            arr.add(i);
        }

        // The same arr list backs all three pax adapters.
        ArrayAdapter<Integer> adultsAdapter = new PaxAdapter
                (getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        arr);

        adultsAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spAdults.setAdapter(adultsAdapter);

        ArrayAdapter<Integer> childrenAdapter = new PaxAdapter
                (getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        arr);

        childrenAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spChildren.setAdapter(childrenAdapter);

        ArrayAdapter<Integer> infantsAdapter = new PaxAdapter
                (getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        arr);

        infantsAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spInfants.setAdapter(infantsAdapter);

        ArrayAdapter<HotelsResponseModel> hotelsAdapter = new HotelsAdapter
                (getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        excursionAvailabilityResponseModel.getData().getHotels());

        hotelsAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spHotels.setAdapter(hotelsAdapter);

        setExcursionsData(excursionAvailabilityResponseModel);
        setSpinnersHeight();
    }

    /**
     * Inflates one excursions_variant row per excursion in list order. It fills the row's title,
     * labels and date and station spinners, then appends the row to layoutExcursions.
     */
    private void setExcursionsData(ExcursionAvailabilityResponseModel
                                           excursionAvailabilityResponseModel) {
        ArrayList<ExcursionAvailabilityExcursionsResponseModel>
                excursionAvailabilityExcursionsResponseModelList
                = excursionAvailabilityResponseModel.getData().getExcursions();
        for (ExcursionAvailabilityExcursionsResponseModel
                excursionAvailabilityExcursionsResponseModel :
                excursionAvailabilityExcursionsResponseModelList) {

            // Inflating with a null parent means the row root's layout attributes are not applied.
            // addView later gives the row default layout params.
            View view = getLayoutInflater().inflate(R.layout.excursions_variant, null);
            layoutTitle = (LinearLayout) view.findViewById(R.id.layoutTitle);
            tvTitle= (TextView) view.findViewById(R.id.tv_title);
            checkLayout = (LinearLayout) view.findViewById(R.id.checkLayout);
            spDates = (Spinner) view.findViewById(R.id.spinner_date);
            spStations = (Spinner) view.findViewById(R.id.spinner_station);
            etComment = (EditText) view.findViewById(R.id.edit_text_comment);

            // This changes spCurrencies' own LayoutParams object and shares it with both row
            // spinners, so all of them take etDiscount's current height.
            ViewGroup.LayoutParams lp = spCurrencies.getLayoutParams();
            lp.height = etDiscount.getHeight();
            spDates.setLayoutParams(lp);
            spStations.setLayoutParams(lp);

            tvTitle.setText(excursionAvailabilityExcursionsResponseModel.getTitle());
            // The title block is shown only for a non-null, non-empty title.
            if (excursionAvailabilityExcursionsResponseModel.getTitle()!=null &&
                   !excursionAvailabilityExcursionsResponseModel.getTitle().equals("")){
                layoutTitle.setVisibility(View.VISIBLE);
            }else{
                layoutTitle.setVisibility(View.GONE);
            }


            // Each row gets its own station and date adapters, built from that excursion's lists.
            ArrayAdapter<StationsResponseModel> stationsAdapter = new StationsAdapter
                    (getApplicationContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            excursionAvailabilityExcursionsResponseModel.getStations());

            stationsAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spStations.setAdapter(stationsAdapter);

            ArrayAdapter<DatesResponseModel> datesAdapter = new DatesAdapter
                    (getApplicationContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            excursionAvailabilityExcursionsResponseModel.getDates());

            datesAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spDates.setAdapter(datesAdapter);
            // The date spinner's id is the excursion id cast to int, so setRowOptions can find this
            // row again from parent.getId(). If two excursions have the same id, both rows get the
            // options of whichever date changed.
            spDates.setId((int) excursionAvailabilityExcursionsResponseModel.getId());

            // Picking a date replaces that row's checkboxes with the date's options, found through
            // the id set above, and recomputes the totals. Options checked for the previous date
            // are therefore dropped.
            spDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                           long id) {
                    DatesResponseModel datesResponseModel =
                            (DatesResponseModel) parent.getSelectedItem();

                    ArrayList<ExcursionOptionsResponseModel> excursionOptionsResponseModelList =
                            datesResponseModel.getOptions();
                    setRowOptions(excursionOptionsResponseModelList, parent.getId());
                    setTotal();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            TextView text_view_date = (TextView) view.findViewById(R.id.text_view_date);
            // The row labels use the same login translations as the top-level form labels.
            text_view_date.setText(LoginActivity.translateResponseModel.getData().getLabel_date());

            TextView text_view_station = (TextView) view.findViewById(R.id.text_view_station);
            text_view_station.setText(LoginActivity.translateResponseModel.getData().getLabel_station());

            TextView text_view_comment = (TextView) view.findViewById(R.id.text_view_comment);
            text_view_comment.setText(LoginActivity.translateResponseModel.getData().getLabel_comment());

            // Appending keeps the rows in the excursion list order that submit and the hotel
            // listener index by.
            layoutExcursions.addView(view);
        }
    }

    /**
     * Rebuilds option checkboxes in the checkLayout field, which after setExcursionsData is the
     * last inflated row. A null or empty list leaves that block empty and hidden with GONE.
     */
    private void setOptions(ArrayList<ExcursionOptionsResponseModel> excursionOptionsResponseModelList) {
        checkLayout.setVisibility(View.VISIBLE);
        checkLayout.removeAllViews();
        if (excursionOptionsResponseModelList != null &&
                excursionOptionsResponseModelList.size() > 0) {
            for (ExcursionOptionsResponseModel excursionOptionsResponseModel :
                    excursionOptionsResponseModelList) {
                CheckBox checkbox = new CheckBox(this);
                checkbox.setText(excursionOptionsResponseModel.getName());
                // The option id is cast to int to serve as the checkbox view id.
                checkbox.setId((int) excursionOptionsResponseModel.getId());
                checkbox.setTag(excursionOptionsResponseModel);
                checkLayout.addView(checkbox);

                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        setTotal();
                    }
                });
            }
        } else {
            checkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the option checkboxes of each row whose date spinner id equals id. New boxes start
     * unchecked, and each carries its option model as its tag, which setTotal and submit read
     * back. A null or empty list leaves the block empty without changing its visibility.
     */
    private void setRowOptions(ArrayList<ExcursionOptionsResponseModel> excursionOptionsResponseModelList, int id) {

        for (int i = 0; i < layoutExcursions.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) layoutExcursions.getChildAt(i);
            LinearLayout dateStationLayout = (LinearLayout) row.getChildAt(1);
            LinearLayout dateLayout = (LinearLayout) dateStationLayout.getChildAt(0);
            Spinner datesSpinner = (Spinner) dateLayout.getChildAt(1);
            if (datesSpinner.getId() == id) {
                LinearLayout lCheck = (LinearLayout) row.getChildAt(2);
                lCheck.removeAllViews();
                if (excursionOptionsResponseModelList != null &&
                        excursionOptionsResponseModelList.size() > 0) {
                    for (ExcursionOptionsResponseModel excursionOptionsResponseModel :
                            excursionOptionsResponseModelList) {
                        CheckBox checkbox = new CheckBox(this);
                        checkbox.setText(excursionOptionsResponseModel.getName());
                        checkbox.setId((int) excursionOptionsResponseModel.getId());
                        checkbox.setTag(excursionOptionsResponseModel);
                        lCheck.addView(checkbox);
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                setTotal();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Recomputes the per-person and grand totals from every row. For each row, only the selected
     * date's price in the selected currency counts, plus the same-currency prices of checked
     * options, each multiplied by its pax count. Example: adult 10, child 5, 2 adults, 1 child, a
     * checked option at adult 3 and child 1, and discount 4 give 2×3 + 1×1 + 2×10 + 1×5 − 4 = 28,
     * shown as 28.00.
     */
    private void setTotal() {

        CurrenciesResponseModel currenciesResponseModel =
                (CurrenciesResponseModel) spCurrencies.getSelectedItem();

        BigDecimal adults = new BigDecimal(0);
        BigDecimal children = new BigDecimal(0);
        BigDecimal infants = new BigDecimal(0);

        // The per-person labels restart at 0 so setSum adds each matching price once per call. In
        // the example above they end at 13.00 and 6.00.
        tvAdultsSum.setText(new BigDecimal(0).toString());
        tvChildrenSum.setText(new BigDecimal(0).toString());
        tvInfantsSum.setText(new BigDecimal(0).toString());

        for (int i = 0; i < layoutExcursions.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) layoutExcursions.getChildAt(i);
            LinearLayout dateStationLayout = (LinearLayout) row.getChildAt(1);
            LinearLayout dateLayout = (LinearLayout) dateStationLayout.getChildAt(0);
            Spinner datesSpinner = (Spinner) dateLayout.getChildAt(1);
            DatesResponseModel datesResponseModel = (DatesResponseModel) datesSpinner.getSelectedItem();
            // A row whose selected date has no price in the selected currency adds nothing and
            // does not write the total.
            for (PriceResponseModel priceResponseModel : datesResponseModel.getPrice()) {
                if (priceResponseModel.getCurrency_id() == currenciesResponseModel.getId()) {
                    setSum(priceResponseModel);

                    LinearLayout lCheck = (LinearLayout) row.getChildAt(2);
                    for (int j = 0; j < lCheck.getChildCount(); j++) {
                        CheckBox checkBox = (CheckBox) lCheck.getChildAt(j);
                        if (checkBox.isChecked()) {
                            // each checked box carries its own option as tag
                            ExcursionOptionsResponseModel excursionOptionsResponseModel =
                                    (ExcursionOptionsResponseModel) checkBox.getTag();
                            if (excursionOptionsResponseModel.getPrice() != null &&
                                    excursionOptionsResponseModel.getPrice().size() > 0) {
                                for (PriceResponseModel priceResponseModelOptions : excursionOptionsResponseModel.getPrice()) {
                                    if (priceResponseModelOptions.getCurrency_id() ==
                                            currenciesResponseModel.getId()) {
                                        // Option prices also go into the per-person labels, so
                                        // those labels show one person's price including the
                                        // checked options.
                                        setSum(priceResponseModelOptions);

                                        adults = adults.add(new BigDecimal(priceResponseModelOptions.getPrice_adult())
                                                .multiply(new BigDecimal(spAdults.getSelectedItem().toString())));

                                        children = children.add(new BigDecimal(priceResponseModelOptions.getPrice_child())
                                                .multiply(new BigDecimal(spChildren.getSelectedItem().toString())));

                                        infants = infants.add(new BigDecimal(priceResponseModelOptions.getPrice_infant())
                                                .multiply(new BigDecimal(spInfants.getSelectedItem().toString())));
                                    }
                                }
                            }
                        }
                    }

                    try {

                        // A parse error in the discount or custom price text is caught below. The
                        // total then keeps its previous text, while the per-person labels have
                        // already changed.
                        adults = adults.add(new BigDecimal(priceResponseModel.getPrice_adult())
                                .multiply(new BigDecimal(spAdults.getSelectedItem().toString())));

                        children = children.add(new BigDecimal(priceResponseModel.getPrice_child())
                                .multiply(new BigDecimal(spChildren.getSelectedItem().toString())));

                        infants = infants.add(new BigDecimal(priceResponseModel.getPrice_infant())
                                .multiply(new BigDecimal(spInfants.getSelectedItem().toString())));

                        BigDecimal discount = new BigDecimal("0");
                        if (!etDiscount.getText().toString().equals("")) {
                            discount = new BigDecimal(etDiscount.getText().toString());
                        }

                        BigDecimal price = new BigDecimal("0");
                        if (!etPrice.getText().toString().equals("")) {
                            price = new BigDecimal(etPrice.getText().toString());
                        }

                        // The total is written once per matching row with the running sums, so the
                        // last write covers all rows and subtracts the discount once. HALF_UP at
                        // two places turns 28 into 28.00 and 12.345 into 12.35.
                        tvTotalSum.setText(adults.add(children).add(infants).
                                subtract(discount).add(price).setScale(2, RoundingMode.HALF_UP).toString());

                        setCurrency(currenciesResponseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds one price entry to each per-person label by parsing the label's current text, so the
     * label must hold a number. Each price is scaled to two places with HALF_UP before it is
     * added. Example: the label "0" plus 10 gives 10.00, and an empty label takes the scaled price
     * alone.
     */
    private void setSum(PriceResponseModel priceResponseModel) {
        if (!tvAdultsSum.getText().toString().equals("")) {
            tvAdultsSum.setText(new BigDecimal(tvAdultsSum.getText().toString())
                    .add(new BigDecimal(priceResponseModel.getPrice_adult()).setScale(2, RoundingMode.HALF_UP)).toString());
        } else {
            tvAdultsSum.setText(new BigDecimal(priceResponseModel.getPrice_adult()).setScale(2, RoundingMode.HALF_UP).toString());
        }

        if (!tvChildrenSum.getText().toString().equals("")) {
            tvChildrenSum.setText(new BigDecimal(tvChildrenSum.getText().toString())
                    .add(new BigDecimal(priceResponseModel.getPrice_child()).setScale(2, RoundingMode.HALF_UP)).toString());
        } else {
            tvChildrenSum.setText(new BigDecimal(priceResponseModel.getPrice_child()).setScale(2, RoundingMode.HALF_UP).toString());
        }

        if (!tvInfantsSum.getText().toString().equals("")) {
            tvInfantsSum.setText(new BigDecimal(tvInfantsSum.getText().toString())
                    .add(new BigDecimal(priceResponseModel.getPrice_infant()).setScale(2, RoundingMode.HALF_UP)).toString());
        } else {
            tvInfantsSum.setText(new BigDecimal(priceResponseModel.getPrice_infant()).setScale(2, RoundingMode.HALF_UP).toString());
        }
    }

    /**
     * Html.fromHtml turns sign markup such as entities into text, and joining it with a space
     * yields a plain String. Left signs get a trailing space and right signs a leading one.
     */
    private void setCurrency(CurrenciesResponseModel currenciesResponseModel) {
        tvTotalSumCurrencyLeft.setText(Html.fromHtml(currenciesResponseModel.getSign_left()) + " ");
        tvTotalSumCurrencyRight.setText(" " + Html.fromHtml(currenciesResponseModel.getSign_right()));

        tvAdultsSumCurrencyRight.setText(" " + Html.fromHtml(currenciesResponseModel.getSign_right()));
        tvAdultsSumCurrencyLeft.setText(Html.fromHtml(currenciesResponseModel.getSign_left()) + " ");

        tvChildrenSumCurrencyRight.setText(" " + Html.fromHtml(currenciesResponseModel.getSign_right()));
        tvChildrenSumCurrencyLeft.setText(Html.fromHtml(currenciesResponseModel.getSign_left()) + " ");

        tvInfantsSumCurrencyRight.setText(" " + Html.fromHtml(currenciesResponseModel.getSign_right()));
        tvInfantsSumCurrencyLeft.setText(Html.fromHtml(currenciesResponseModel.getSign_left()) + " ");

    }

    /**
     * Gives every top-level spinner, and the last row's date and station spinners, etDiscount's
     * height through one shared LayoutParams object. getHeight() is 0 until etDiscount has been
     * laid out.
     */
    private void setSpinnersHeight() {
        ViewGroup.LayoutParams lp = spCurrencies.getLayoutParams();
        lp.height = etDiscount.getHeight();

        spCurrencies.setLayoutParams(lp);
        spInfants.setLayoutParams(lp);
        spChildren.setLayoutParams(lp);
        spAdults.setLayoutParams(lp);
        spDates.setLayoutParams(lp);
        spStations.setLayoutParams(lp);
        spHotels.setLayoutParams(lp);
        spLanguages.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Utils.onNavigationItemSelected(item, this);

        // The drawer closes after each item, whatever Utils did with it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This makes onCreateOptionsMenu run again each time the screen starts, so
        // Utils.onCreateOptionsMenu can refresh the menu.
        this.invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Utils.onCreateOptionsMenu(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils handles the item first. The superclass call still runs and supplies the returned
        // value.
        Utils.onOptionsItemSelected(item, this);

        return super.onOptionsItemSelected(item);
    }
}
