package com.android.print;

import android.content.Intent;

import com.android.print.sdk.PrinterInstance;

/**
 * A way of reaching the printer: choose it, open it from the choice, close it.
 */
public interface IPrinterOpertion
{
    /**
     * data is the picker's result intent and must carry EXTRA_DEVICE_ADDRESS.
     */
    void open(Intent data);

    void close();

    void chooseDevice();

    PrinterInstance getPrinter();
}
