/* Stand-in for the printer SDK's port type (the vendor SDK is served by no registry): how a printer is reached. */
package com.android.print.sdk;

public interface IPrinterPort {
    boolean open();

    void close();
}
