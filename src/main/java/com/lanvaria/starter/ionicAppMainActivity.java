/*
 * Hosts the Cordova web app and gives its pages native helpers for Bluetooth label printing, saved
 * login names, navigation and a plugin callback. onCreate loads the start page and exposes
 * JsInterface to scripts as NativeInterface. Print calls from the page go through the static
 * isConnected flag: when Bluetooth is off or no printer is connected they start device selection,
 * and otherwise they draw or format the content and send it to mPrinter. Connecting starts in
 * onActivityResult on a worker thread, and mHandler then sets isConnected and mPrinter. The push
 * receiver reads the user name that saveUserInfo writes to the "netpei" preferences.
 */
package com.lanvaria.starter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.android.print.BluetoothOperation;
import com.android.print.IPrinterOpertion;
import com.android.print.sdk.CanvasPrint;
import com.android.print.sdk.FontProperty;
import com.android.print.sdk.IPrinterPort;
import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.PrinterType;
import com.android.print.utils.PrintUtils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvaria.starter.qqapi.BaseUiListener;
import com.mingle.widget.ShapeLoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;

public class ionicAppMainActivity extends CordovaActivity
{
    private static final String TAG = ionicAppMainActivity.class.getSimpleName();
    private IWXAPI api;
    private Tencent mTencent;
    private GoogleApiClient client;
    private ShapeLoadingDialog shapeLoadingDialog;

    //打印模块相关状态
    public static final int CONNECT_DEVICE = 1; // 连接设备
    /**
     * Request codes that onActivityResult handles itself; any other code goes to super and the QQ
     * SDK.
     */
    public static final int ENABLE_BT = 2;      // 打开蓝牙

    /**
     * Permission request codes come back through onRequestPermissionsResult, not onActivityResult,
     * so sharing the value 1 with CONNECT_DEVICE does not mix the two paths.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1 ;
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public String[] printValue;
    private ProgressDialog dialog; // 进度dialog
    private BluetoothAdapter adapter;
    /**
     * Static, so every instance and every bridge call sees one flag; only mHandler sets it, true
     * on message 101 and false on 102 and 103.
     */
    public static boolean isConnected = false; // 作标记：判断是否连接
    private IPrinterOpertion myOpertion; // 连接操作
    /**
     * Filled from the operation when message 101 arrives and cleared by openConn; the print
     * methods pass it to PrintUtils and read it only while isConnected is true.
     */
    private PrinterInstance mPrinter; // 定义打印实例
    private IPrinterPort imPrinter;
    private int number = 5;
    private Context mContext;
    private int version;
    private ProgressBar mProgress; // 进度条
    private AlertDialog mDownloadDialog;
    private String apiUrl;
    private String userid;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String AppId = "YOUR_QQ_APP_ID";
    private SystemWebView mWebView;
    /**
     * Held statically by notify so that sendCallback, which is also static, can reach the page's
     * callback.
     */
    public static CallbackContext callbackContext;
    private String strName[] = {
            "名称：", "OEM：", "车型：", "图号：", "规格：",
            "产地：", "品牌：", "仓位："
    };

    private String url = " ";

    private BaseUiListener listener = new BaseUiListener();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mContext must already be set here; the operation is also handed mHandler, whose messages
        // then set isConnected and mPrinter.
        myOpertion = new BluetoothOperation(mContext, mHandler);

        JPushInterface.init(mContext);
        JPushInterface.setDebugMode(true);

        JPushInterface.getRegistrationID(mContext);
        regToWx();
        mTencent = Tencent.createInstance(AppId, mContext);

        shapeLoadingDialog = new ShapeLoadingDialog(mContext);
        shapeLoadingDialog.setLoadingText("加载中...");
        shapeLoadingDialog.show();
        shapeLoadingDialog.setCanceledOnTouchOutside(true);

        // loadUrl comes before appView.getView(), because Cordova's loadUrl creates appView when
        // it does not exist yet.
        loadUrl(launchUrl);

        mWebView = (SystemWebView) appView.getView();
        // Scripts in the page reach the JsInterface methods as window.NativeInterface.
        mWebView.addJavascriptInterface(new JsInterface(), "NativeInterface");

        if (shapeLoadingDialog != null)
        {
            shapeLoadingDialog.dismiss();
            shapeLoadingDialog = null;
        }

        // Only built here; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(mContext).addApi(AppIndex.API).build();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * A result of 0 from isNotificationEnabled brings up a non-cancelable dialog whose "是" button
     * opens the app's notification settings.
     */
    public static void requestPermission(final Context mContext){
        int isOpen = JPushInterface.isNotificationEnabled(mContext);
        if (isOpen == 0){
            new AlertDialog.Builder(mContext).
                    setCancelable(false).setMessage("通知权限未打开，是否前去打开？").setPositiveButton("是",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JPushInterface.goToAppNotificationSettings(mContext);
                }
            }).setNegativeButton("否",null).show();

        }
        // show() does not block, so this permission request runs right away in every case, whether
        // or not the dialog appeared.
        JPushInterface.requestPermission(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // CONNECT_DEVICE carries the chosen device in data, which is passed on to open; ENABLE_BT
        // goes back to device selection once Bluetooth is on.
        switch (requestCode)
        {
            case CONNECT_DEVICE: // 搜索蓝牙打印机
                if (resultCode == RESULT_OK)
                {
                    dialog = new ProgressDialog(mContext);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setTitle("正在连接中...");
                    dialog.setMessage("请稍后...");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    // open runs on a new thread, not the main thread. The spinner cannot be
                    // cancelled and stays up until mHandler receives a message and dismisses it.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            myOpertion.open(data);
                        }
                    }).start();
                }
                break;
            case ENABLE_BT: // 打开蓝牙
                if (resultCode == RESULT_OK)
                {
                    myOpertion.chooseDevice();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                // The QQ SDK delivers share and login results to the Activity that started them,
                // so codes this class does not handle are passed on with listener.
                if (mTencent != null) {
                    //不管你是从哪个界面中启动的SDK的分享功能，回调还是在启动SDK的那个Activity中接受。
                    Tencent.onActivityResultData(requestCode, resultCode, data, listener);
                }
                break;
        }
    }

    public class JsInterface {

        @JavascriptInterface
        public void qq(String value) {
            Log.d(TAG, value);
        }

        @JavascriptInterface
        public void goExit() {
            talbeVioExit();
        }

        @JavascriptInterface
        public void goHome()
        {
            // Sends the user to the home screen; this activity is not finished.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }

        @JavascriptInterface
        public void saveUserInfo(String userName)
        {
            // commit() writes synchronously. ionicAppPickOrderReceiver reads this "userName" key
            // to decide whether a push concerns the current user.
            SharedPreferences settings = ionicAppMainActivity.this.getSharedPreferences("netpei", MODE_PRIVATE);
            settings.edit().putString("userName", userName).commit();
        }

        @JavascriptInterface
        public void removeUserInfo()
        {
            // After this, the receiver falls back to its default name, so pushes that list the
            // previous user stop producing notices.
            SharedPreferences settings = ionicAppMainActivity.this.getSharedPreferences("netpei", MODE_PRIVATE);
            settings.edit().remove("userName").commit();
        }

        @JavascriptInterface
        public void printLabel(String[] nameVal, String[] valueVal, int print_copy, String imgUrl) {
            // Bluetooth off and no printer connected lead to the same path, device selection. The
            // print itself happens only when Bluetooth is on and isConnected is true.
            Boolean bluetoothStatus = checkBluetoothStatus();
            if (bluetoothStatus)
            {
                if (!isConnected)
                {
                    myOpertion.chooseDevice();
                }
                else
                {
                    // canvasLabel downloads imgUrl on this thread before drawing. nameVal supplies
                    // the row titles and valueVal the values, and print_copy is passed through as
                    // the copy count.
                    Bitmap bitmap_label = canvasLabel(nameVal, valueVal, true, imgUrl);
                    PrintUtils.printNoteLabel(mContext.getResources(), mPrinter, bitmap_label,true, print_copy);
                }
            }
            else
            {
                myOpertion.chooseDevice();
            }
        }

        //打印备注小纸片
        @JavascriptInterface
        public void printNote(String[] titleVal, String[] valueVal, String[] remarkVal) {
            Boolean bluetoothStatus = checkBluetoothStatus();
            if (bluetoothStatus)
            {
                if (!isConnected)
                {
                    myOpertion.chooseDevice();
                }
                else
                {
                    PrintUtils.printNoteNote(mContext.getResources(), mPrinter, true, titleVal, remarkVal, valueVal);
                }
            }
            else
            {
                myOpertion.chooseDevice();
            }
        }

        //打印订单小纸片
        @JavascriptInterface
        public void printOrderNote(String[] titleVal, String[] valueVal, String[] remarkVal) {
            Boolean bluetoothStatus = checkBluetoothStatus();
            if (bluetoothStatus)
            {
                if (!isConnected)
                {
                    myOpertion.chooseDevice();
                }
                else
                {
                    PrintUtils.printOrderNote(mContext.getResources(), mPrinter, true, titleVal, 
                            remarkVal, valueVal);
                }
            }
            else
            {
                myOpertion.chooseDevice();
            }
        }


        @JavascriptInterface
        public void toPickOrderCounts()
        {
            Toast.makeText(mContext, "提示消息", Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void openConn() {
            // Acts as a toggle. When not connected it starts device selection; otherwise it closes
            // the connection and drops mPrinter. isConnected is not cleared here.
            if (!isConnected)
            {
                myOpertion.chooseDevice();
            }
            else
            {
                myOpertion.close();
                mPrinter = null;
            }
        }

        @JavascriptInterface
        public Boolean checkBluetoothStatus() {
            // Also stores the adapter in the activity's adapter field. The result is true only
            // while the default adapter reports that it is enabled.
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled())
            {
                return true;
            }
            return false;
        }

        @JavascriptInterface
        public void goEbTag(String value) {
        }

        @JavascriptInterface
        public void updateVersion()
        {
            //就只是跳站点官网上去了
            Intent intent = new Intent();
            // Opens the download page through ACTION_VIEW in whatever app handles web links,
            // instead of updating in place.
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://www.download.example/index-download-android.html");
            intent.setData(content_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void wechat(int value, String shopName)
        {
        }
    }



    private void regToWx()
    {
        //实例化通信对象，使用WXAPIFactory工厂类的createWXAPI方法得到WXAPI的实例。
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将自己的程序注册到微信中去
        api.registerApp(APP_ID);
    }

    private void talbeVioExit()
    {
        finish();
    }


    /**
     * 手机-->蓝牙，判断蓝牙是否开启
     */
    public Boolean checkBluetoothStatus()
    {
        // Same check as JsInterface.checkBluetoothStatus, for callers outside the bridge; it also
        // writes the adapter field.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled())
        {
            return true;
        }
        return false;
    }


    /**
     * 用于UI更新
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Built on the main thread as a field initializer, so toasts and dialog changes run on
            // the UI thread. Message codes other than 101–103 change no state.
            switch (msg.what)
            {
                case 101: // 连接成功
                    isConnected = true;
                    mPrinter = myOpertion.getPrinter();
                    Toast.makeText(mContext,
                            "蓝牙连接成功，请点击'打印'按钮，开始打印", Toast.LENGTH_SHORT).show();
                    break;
                case 102: // 连接失败
                    isConnected = false;
                    Toast.makeText(mContext,
                            "蓝牙连接失败，请重启蓝牙打印机，重新连接", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 103: // 连接关闭
                    isConnected = false;
                    Toast.makeText(
                            mContext,
                            "蓝牙连接关闭，请检查手机蓝牙与蓝牙打印机是否处于开启状态", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
            // Runs after every message, known or not, and closes the spinner that onActivityResult
            // opened for CONNECT_DEVICE.
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    };


    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the topmost task and compares its top activity's class name with this
        // class, so any other screen on top gives false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
        boolean isOnForeground = topActivityClassName.equals(ionicAppMainActivity.class.getName());
        return isOnForeground;
    }


    /**
     * Must be called before sendCallback, which uses the stored context without checking it.
     */
    public static void notify(CallbackContext callbackContext_) {
        callbackContext = callbackContext_;
    }

    public static void sendCallback() {
        JSONArray content = updateNews();
        Log.d(TAG, content.toString());
        PluginResult result = new PluginResult(PluginResult.Status.OK, content);
        // keepCallback keeps the JavaScript callback registered, so later sendCallback calls can
        // still reach it.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Returns a new empty array, so every callback carries [] as its content.
     */
    public static JSONArray updateNews() {
        JSONArray entries = new JSONArray();
        return entries;
    }

    /**
     * Builds a completed VIEW action for this page. onStart passes it to AppIndex start and onStop
     * passes it to AppIndex end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ionicAppMain Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before start and disconnected only after end, so both index
        // calls are made while it is connected.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回键按下的事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key's down event returns false without calling super.onKeyDown, so the
            // default back handling there never runs; all other keys pass through.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void verifyStoragePermissions(Context context, Activity activity) {
        // 检查是否有"写外部存储卡"的权限
        int permission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write permission is checked, but both read and write are requested together
        // with REQUEST_EXTERNAL_STORAGE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 用户没有写外部存储卡的权限，请求
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    public static Bitmap canvasLabel(String name[], String nameVal[], Boolean isTIII, String imgBitmapUrl)
    {
        // The picture is downloaded on the calling thread before any drawing. returnBitMap returns
        // null on a bad URL or I/O error, and resizeImage passes that null through.
        Bitmap imgBitmap = resizeImage(returnBitMap(imgBitmapUrl));
        CanvasPrint printBg = new CanvasPrint();
        if (isTIII) printBg.init(PrinterType.TIII);
        else printBg.init(PrinterType.T9);
        FontProperty fontProperty = new FontProperty();
        // Font size 25 is used for every title and value on the label.
        fontProperty.setFont(false, false, false, false, 25, null);
        printBg.init(PrinterType.TIII);
        printBg.setFontProperty(fontProperty);
        // Values come in pairs: pName holds (x, y) for each label at x=0, pValue holds (x, y) for
        // each value at x=75, rows 38 apart from y=32 to y=222.
        int[] pName = {0, 32, 0, 70, 0, 108, 0, 146, 0, 184, 0, 222};
        int[] pValue = {75, 32, 75, 70, 75, 108, 75, 146, 75, 184, 75, 222};
        int[][] ptName = new int[6][2];
        int[][] ptValue = new int[6][2];
        // Splits the 12 flat numbers into six (x, y) rows, so row 2 of ptName is {0, 108}.
        for (int i = 0; i < 12; i++)
        {
            ptName[i / 2][i % 2] = pName[i];
            ptValue[i / 2][i % 2] = pValue[i];
        }

        // Only six rows exist, so more than six names overflows ptName, and nameVal must be at
        // least as long as name.
        for (int i = 0; i < name.length; i++)
        {
            printBg.drawText(ptName[i][0], ptName[i][1], name[i]);
            printBg.drawText(ptValue[i][0], ptValue[i][1], nameVal[i]);
        }
        // The 100x100 picture sits at x=267, y=120, to the right of the text column; a label
        // whose picture could not be had prints without it.
        if (imgBitmap != null) printBg.drawImage(267, 120, imgBitmap);
        // The result is the canvas as a Bitmap, ready for PrintUtils.printNoteLabel.
        return printBg.getCanvasImage();
    }

    public static Bitmap resizeImage(Bitmap bitmap) {
        // null in, null out, so a failed download needs no separate check.
        if (bitmap == null) return null;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // 缩放到 100x100
        float scaleWidth  = 100f / width;
        // The two axes are scaled separately, so aspect ratio is not kept: a 200x50 image gets
        // factors 0.5 and 2.0 and becomes 100x100. Filtering is turned on when it is redrawn.
        float scaleHeight = 100f / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BITMAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width , height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Returns null for a malformed URL or an I/O failure, which only prints a stack trace.
     * decodeStream also gives null when the data is not an image.
     */
    public static Bitmap returnBitMap(String url){
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {

            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects in every case, including after an exception; the stream is closed only
            // on the success path.
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }

}
