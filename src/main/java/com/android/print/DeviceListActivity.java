/*
 * Lists the paired Bluetooth devices as name-and-address rows and, when a row is tapped, returns
 * that device's address under EXTRA_DEVICE_ADDRESS as an OK result, then closes.
 */
package com.android.print;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices and returns the address of the one picked.
 */
public class DeviceListActivity extends ListActivity
{
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The bonded set is copied into a list once, so rows and devices keep one order and a
        // row's position indexes its device; an empty set gives an empty list.
        devices.addAll(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices)
        {
            names.add(device.getName() + "\n" + device.getAddress());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // The caller reads the address back from this extra; leaving with back instead gives no OK
        // result and no data.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, devices.get(position).getAddress()));
        finish();
    }
}
