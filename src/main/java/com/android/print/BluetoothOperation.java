package com.android.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;
import com.lanvaria.starter.ionicAppMainActivity;

/**
 * Reaches the printer over Bluetooth; reports 101 connected, 102 failed and 103 closed to the handler.
 */
public class BluetoothOperation implements IPrinterOpertion
{
    private final Context mContext;
    private final Handler mHandler;
    private PrinterInstance mPrinter;

    public BluetoothOperation(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
    }

    /** Connects to the device picked in DeviceListActivity; blocks, so it runs off the UI thread. */
    public void open(Intent data)
    {
        String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // An address that is null or not a valid Bluetooth address makes getRemoteDevice throw
        // IllegalArgumentException.
        mPrinter = new PrinterInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        // The blocking open() decides the message: 101 on success, 102 on failure, delivered on
        // the handler's thread.
        mHandler.obtainMessage(mPrinter.open() ? 101 : 102).sendToTarget();
    }

    public void close()
    {
        if (mPrinter != null)
        {
            mPrinter.close();
        }
        // 103 is sent even when nothing was opened. mPrinter stays set, so getPrinter still
        // returns the closed instance.
        mHandler.obtainMessage(103).sendToTarget();
    }

    /** Bluetooth off: asks the system to turn it on; on: opens the device picker. */
    public void chooseDevice()
    {
        // The context must be an Activity or this cast throws. Results return to its
        // onActivityResult under these request codes.
        Activity activity = (Activity) mContext;
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    ionicAppMainActivity.ENABLE_BT);
        }
        else
        {
            activity.startActivityForResult(new Intent(mContext, DeviceListActivity.class),
                    ionicAppMainActivity.CONNECT_DEVICE);
        }
    }

    public PrinterInstance getPrinter()
    {
        return mPrinter;
    }
}
