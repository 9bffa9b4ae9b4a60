package com.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.print.sdk.PrinterInstance;
import com.android.print.utils.PrintUtils;
import com.lanvaria.starter.ionicAppMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

/**
 * Printer connection and print jobs: the page's print calls reach a paired printer over Bluetooth;
 * bytes are read off its socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest
{
    private static final Charset GBK = Charset.forName("GBK");
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
    private ionicAppMainActivity activity;
    private ionicAppMainActivity.JsInterface page;
    private PipedInputStream printed;

    @Before
    public void start()
    {
        ionicAppMainActivity.isConnected = false;
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        activity = Robolectric.buildActivity(ionicAppMainActivity.class).setup().get();
        page = (ionicAppMainActivity.JsInterface) shadowOf((WebView) activity.findViewById(100))
                .getJavascriptInterface("NativeInterface");
    }

    private IntentForResult nextStarted(int requestCode)
    {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Picks the device in the picker that the app started, and waits for 101. */
    private PrinterInstance pickPrinter() throws Exception
    {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        printed = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(printed));
        IntentForResult picker = nextStarted(ionicAppMainActivity.CONNECT_DEVICE);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, picker.intent).setup().get();
        ListView devices = list.getListView();
        assertEquals(1, devices.getCount());
        devices.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        for (int i = 0; i < 500 && !ionicAppMainActivity.isConnected; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ionicAppMainActivity.isConnected);
        return ReflectionHelpers.getField(activity, "mPrinter");
    }

    private PrinterInstance connect() throws Exception
    {
        page.openConn();
        return pickPrinter();
    }

    private String printedText() throws Exception
    {
        return new String(printed.readNBytes(printed.available()), GBK);
    }

    private static int count(String text, String part)
    {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void connectsClosesAndConnectsAgain() throws Exception
    {
        assertNotNull(connect());
        page.openConn();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ionicAppMainActivity.isConnected);
        assertNull(ReflectionHelpers.getField(activity, "mPrinter"));

        ShadowBluetoothDevice.reset(); // a phone gives a new socket for a new connection
        assertNotNull(connect());
    }

    @Test
    public void asksForBluetoothThenThePrinter()
    {
        shadowOf(adapter).setEnabled(false);
        page.printNote(new String[0], new String[0], new String[0]);
        IntentForResult enable = nextStarted(ionicAppMainActivity.ENABLE_BT);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());

        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
        nextStarted(ionicAppMainActivity.CONNECT_DEVICE);

        page.printOrderNote(new String[0], new String[0], new String[0]);
        nextStarted(ionicAppMainActivity.CONNECT_DEVICE);
    }

    @Test
    public void printsTheLabelCopies() throws Exception
    {
        Bitmap black = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        black.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goods.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        connect();
        try
        {
            page.printLabel(new String[] {"名称："}, new String[] {"刹车片"}, 2,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/goods.png");
        }
        finally
        {
            server.stop(0);
        }
        byte[] bytes = printed.readNBytes(printed.available());
        byte[] raster = {0x1D, 0x76, 0x30, 0, 48, 0, (byte) 240, 0};
        int at = indexOf(bytes, raster, 0);
        assertTrue(at >= 0);
        assertTrue(indexOf(bytes, raster, indexOf(bytes, raster, at + 1) + 1) < 0);
        assertTrue(indexOf(bytes, raster, at + 1) > 0);
        // the picture, drawn 100 x 100 at (267, 120): its row 170 is black from byte 34 to 44
        assertEquals((byte) 0xFF, bytes[at + 8 + 170 * 48 + 40]);

        // an empty address, or one that gives no picture: the label prints without it
        page.printLabel(new String[] {"名称："}, new String[] {"刹车片"}, 1, "");
        page.printLabel(new String[] {"名称："}, new String[] {"刹车片"}, 1,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/goods.png");
        bytes = printed.readNBytes(printed.available());
        at = indexOf(bytes, raster, indexOf(bytes, raster, 0) + 1);
        assertEquals(0, bytes[at + 8 + 170 * 48 + 40]);
    }

    private static int indexOf(byte[] bytes, byte[] part, int from)
    {
        for (int i = from; i <= bytes.length - part.length; i++)
        {
            int j = 0;
            while (j < part.length && bytes[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    @Test
    public void printsTheNoteAndTheOrderNote() throws Exception
    {
        connect();
        String[] title = new String[15];
        for (int i = 0; i < title.length; i++) title[i] = "t" + i + "\n";
        title[9] = "合计：120.00";
        page.printNote(title, new String[] {"配件", "2"}, new String[] {"请尽快配货"});
        String note = printedText();
        assertTrue(note.contains("t0\nt1\n"));
        assertTrue(note.contains("配件") && note.contains("请尽快配货"));
        assertTrue(note.contains(" ".repeat(26) + "120.00"));

        page.printOrderNote(title, new String[0], new String[] {"刹车片\nOEM：A1\n数量：2"});
        String order = printedText();
        assertTrue(order.contains("刹车片"));
        assertTrue(order.contains("OEM：A1"));
        assertTrue(order.contains("数量" + " ".repeat(27) + "2"));
    }

    @Test
    public void printCallsForOtherCallers() throws Exception
    {
        PrinterInstance printer = connect();
        PrintUtils.printText(null, printer, "你好\n");
        assertTrue(printedText().contains("你好\n"));

        PrintUtils.printTable(null, printer, false, new String[] {"订单", "a;1", "b", "c", "2", "合计"});
        String table = printedText();
        assertTrue(table.contains("订单\na" + " ".repeat(15) + "1\nb\nc2\n合计\n"));

        PrintUtils.printBarCode(printer);
        String codes = printedText();
        assertEquals(8, count(codes, "\u001Dk"));
        assertEquals(3, count(codes, "\u001D\\(k\u0003\u0000[012]P"));

        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        PrintUtils.printImage(null, printer, picture, true);
        assertTrue(printedText().contains("\u001B*"));

        assertEquals("名称" + " ".repeat(26) + "12", PrintUtils.printTwoData("名称", "12"));
        assertEquals(384, PrintUtils.zoomBitmap(Bitmap.createBitmap(576, 300, Bitmap.Config.ARGB_8888), 1, 1).getWidth());
        assertEquals(200, PrintUtils.zoomBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 1, 1).getWidth());
        assertEquals(380, PrintUtils.convertToBlackWhite(picture).getWidth());
    }
}
