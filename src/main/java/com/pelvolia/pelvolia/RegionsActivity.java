/*
 * Drives a two-level list in one RecyclerView. onCreate requests /api/v1/regions through
 * SendRequest, onTaskDone parses the reply, and showRegions fills the list. A tapped region calls
 * loadExcursions, whose reply onTaskDone passes to showExcursions, and a tapped variant starts
 * TicketFormActivity with regionId and excursionId. Both replies come back to the same onTaskDone,
 * so the excursionsResponse flag set just before each request decides which model is parsed. The
 * showExcursions flag records which level is on screen; the title and back handling read it, and
 * back redraws the regions from the cached regionsResponseModel without a new request.
 */
package com.pelvolia.pelvolia;

import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvolia.pelvolia.asyncTasks.SendRequest;
import com.pelvolia.pelvolia.interfaces.AsyncResponse;
import com.pelvolia.pelvolia.models.ExcursionsResponseDataModel;
import com.pelvolia.pelvolia.models.ExcursionsResponseModel;
import com.pelvolia.pelvolia.models.RegionsResponseDataModel;
import com.pelvolia.pelvolia.models.RegionsResponseModel;
import com.pelvolia.pelvolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the regions; a tap lists that region's excursion variants, and a tap on a variant opens
 * TicketFormActivity. Back from the variants shows the regions again.
 */
public class RegionsActivity extends AppCompatActivity implements AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Holds the last regions reply that had data, so that back from the variants can redraw the
     * regions without the network. It is null until such a reply arrives.
     */
    private RegionsResponseModel regionsResponseModel;
    // true while the variants of regionId are listed
    private boolean showExcursions = false;
    // tells onTaskDone which request the reply belongs to; set before each execute()
    private boolean excursionsResponse = false;
    /**
     * Holds the region whose variants were last requested. It is set in loadExcursions before the
     * request, so that a tap on a variant can pass it on.
     */
    private long regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        getLayoutInflater().inflate(R.layout.content_regions, myLayout, true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Utils.setNavigationMenu(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(getTitleText());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Without a connection nothing is requested, and the list stays empty apart from the
        // toast.
        if (Utils.isOnline(this)) {
            // Marks the coming reply as the regions list for onTaskDone.
            excursionsResponse = false;
            new SendRequest(this,
                    null,
                    "/api/v1/regions",
                    SendRequest.requestMethodGet,
                    this, this).execute();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the translated title from the level on screen: the excursions text while
     * showExcursions is true, the regions text otherwise.
     */
    private String getTitleText() {
        if (showExcursions) {
            return LoginActivity.translateResponseModel.getData().getText_excursions();
        }
        return LoginActivity.translateResponseModel.getData().getText_regions();
    }

    /**
     * Rebuilds the adapter from regionsResponseModel, so it must run only after a regions reply
     * with data is stored. onTaskDone calls it right after storing one, and onBackPressed first
     * checks that it is not null.
     */
    private void showRegions() {
        showExcursions = false;
        toolbar.setTitle(getTitleText());
        // regions is final so that the click listener can map a tapped position back to its
        // region; for example, position 2 of a three-region list loads the variants of the third
        // region.
        final List<RegionsResponseDataModel> regions = regionsResponseModel.getData();
        List<String> names = new ArrayList<>();
        for (RegionsResponseDataModel region : regions) {
            names.add(region.getName());
        }
        recyclerView.setAdapter(new ListAdapter(names, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                loadExcursions(regions.get(position).getId());
            }
        }));
    }

    /**
     * Stores the id and sets the flag before execute, so that onTaskDone reads the reply as
     * variants. Offline, neither value changes and only a toast is shown.
     */
    private void loadExcursions(long id) {
        if (Utils.isOnline(this)) {
            regionId = id;
            excursionsResponse = true;
            new SendRequest(this,
                    null,
                    "/api/v1/regions/" + id + "/excursion_variants",
                    SendRequest.requestMethodGet,
                    this, this).execute();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches the screen to the variant level. The list passed in is captured by the click
     * listener, which reads the tapped variant's id from it.
     */
    private void showExcursions(final List<ExcursionsResponseDataModel> excursions) {
        showExcursions = true;
        toolbar.setTitle(getTitleText());
        List<String> names = new ArrayList<>();
        for (ExcursionsResponseDataModel excursion : excursions) {
            names.add(excursion.getName());
        }
        recyclerView.setAdapter(new ListAdapter(names, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplicationContext(), TicketFormActivity.class);
                // TicketFormActivity reads both with getLong.
                long excursionId = excursions.get(position).getId();
                // regionId is the value stored by the most recent loadExcursions call.
                intent.putExtra("regionId", regionId);
                intent.putExtra("excursionId", excursionId);
                startActivity(intent);
            }
        }));
    }

    /**
     * Parses the regions list or a region's variants, as excursionsResponse says. Without data
     * the first error is shown, and code 10401 logs out.
     */
    @Override
    public void onTaskDone(String output) {
        // The title here still reflects the level shown before this reply; showRegions or
        // showExcursions below sets it again when data arrives.
        toolbar.setTitle(getTitleText());
        Gson gson = new Gson();
        try {
            // The flag is only read here, not reset, so it keeps its value until the next request
            // sets it.
            if (excursionsResponse) {
                ExcursionsResponseModel excursionsResponseModel =
                        gson.fromJson(output, ExcursionsResponseModel.class);
                // A reply with data replaces the list even if it also carries errors; errors are
                // shown only when data is null.
                if (excursionsResponseModel.getData() != null) {
                    showExcursions(excursionsResponseModel.getData());
                } else if (excursionsResponseModel.getError() != null
                        && excursionsResponseModel.getError().size() > 0) {
                    Toast.makeText(this, excursionsResponseModel.getError().get(0).getMessage(),
                            Toast.LENGTH_SHORT).show();
                    if (excursionsResponseModel.getError().get(0).getCode() == 10401) {
                        Utils.logout(this);
                    }
                }
            } else {
                RegionsResponseModel response = gson.fromJson(output, RegionsResponseModel.class);
                if (response.getData() != null) {
                    // Only a reply with data is cached, so a reply without data leaves any earlier
                    // regions list in place for back navigation.
                    regionsResponseModel = response;
                    showRegions();
                } else if (response.getError() != null && response.getError().size() > 0) {
                    Toast.makeText(this, response.getError().get(0).getMessage(),
                            Toast.LENGTH_SHORT).show();
                    if (response.getError().get(0).getCode() == 10401) {
                        Utils.logout(this);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or drawing, such as one from a reply that is not JSON,
            // shows the raw reply text instead.
            Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (showExcursions && regionsResponseModel != null) {
            showRegions();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Utils.onNavigationItemSelected(item, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        toolbar.setTitle(getTitleText());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        invalidateOptionsMenu();
        toolbar.setTitle(getTitleText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Utils.onCreateOptionsMenu(menu, this);
        toolbar.setTitle(getTitleText());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.onOptionsItemSelected(item, this);
        toolbar.setTitle(getTitleText());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets each list level decide what a tapped position means: a region id to load, or a variant
     * to open.
     */
    private interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * One text row per name; a tap reports the row's position.
     */
    private static class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
        /**
         * Each level builds a new adapter with its own names list instead of changing this one, so
         * the list is never updated in place.
         */
        private List<String> names;
        private final OnItemClickListener listener;

        ListAdapter(List<String> names, OnItemClickListener listener) {
            this.names = names;
            this.listener = listener;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            MyViewHolder(View view) {
                super(view);
                // android.R.id.text1 is the text view inside android.R.layout.simple_list_item_1,
                // the row layout inflated below.
                text = (TextView) view.findViewById(android.R.id.text1);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.text.setText(names.get(position));
            // A new listener is set on each bind and replaces the one left from the row's earlier
            // use.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so it gives the row's
                    // position at that moment rather than the one captured at bind time.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
