/*
 * onCreate builds two lists from the bonded devices in the same order: the addresses returned as
 * results, and "name\naddress" labels for display. Because the order matches, one list position
 * indexes both lists. Both exits, a tap and back, go through returnAddress, which sets RESULT_OK
 * and finishes.
 */
package com.pelvolia.pelvolia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvolia.pelvolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bonded Bluetooth devices. A tap returns RESULT_OK with the device's address in
 * "bt_address"; back returns RESULT_OK with "", which ConnectActivity takes as no device picked.
 */
public class DeviceActivity extends AppCompatActivity {

    /**
     * Filled in step with the labels, so the ListView position of a tapped row picks its matching
     * address.
     */
    private List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            addresses.add(device.getAddress());
            names.add(device.getName() + "\n" + device.getAddress());
        }

        ListView listView = (ListView) findViewById(R.id.list_devices);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnAddress(addresses.get(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, which would finish with RESULT_CANCELED. The caller
        // therefore gets RESULT_OK with the extra on both exits.
        returnAddress("");
    }

    private void returnAddress(String address) {
        Intent intent = new Intent();
        intent.putExtra("bt_address", address);
        setResult(RESULT_OK, intent);
        finish();
    }
}
