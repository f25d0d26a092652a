/*
 * Base activity for screens with live status icons: while in the foreground it runs four
 * self-rescheduling polls on one Handler, a server ping every second, a deferred-scan check every
 * 10 seconds, a GPS check every second and a version check every 10 seconds. onResume builds a
 * fresh Handler and posts one empty message whose default branch starts all loops; each loop
 * re-posts its own message after its work or its async reply, but only while the handler field is
 * non-null. onStop clears the field and the queued messages. update fetches a download URL and
 * runs DownloadFile, requesting storage permission first where needed.
 */
package com.pribetra.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribetra.AnkfApplication;
import com.pribetra.R;
import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;
import com.pribetra.core.ui.AppBarCommonActivity;
import com.pribetra.network.AnkfRESTHelperFactory;
import com.pribetra.network.ApiAnkfRESTHelper;
import com.pribetra.service.task.DeferCheck;
import com.pribetra.service.task.DownloadFile;
import com.pribetra.ui.history.HistoryListActivity;
import com.pribetra.util.Constant;
import com.pribetra.util.PermissionUtils;
import com.pribetra.util.location.LocatorService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AnkfActivity extends AppBarCommonActivity
{
    /**
     * Each message code pairs with its delay in milliseconds; codes 1 to 4 select one poll, and
     * any other code starts all of them.
     */
    private static final int PING_MESSAGE = 1;
    private static final long PING_PAUSE = 1000;
    private static final int DEFER_CHECK_MESSAGE = 2;
    private static final long DEFER_CHECK_PAUSE = 10000;
    private static final int GPS_CHECK_MESSAGE = 3;
    private static final long GPS_CHECK_PAUSE = 1000;
    private static final int UPDATE_CHECK_MESSAGE = 4;
    private static final long UPDATE_CHECK_PAUSE = 10000;

    public static boolean error=false;
    /**
     * Rebuilt in onResume and nulled in onStop; every poll checks it before re-posting, so a null
     * field ends that loop.
     */
    private Handler handler;
    /**
     * Supplies the login that deferCheck passes to the DeferCheck service.
     */
    protected AnkfCredential credential;
    private ApiAnkfRESTHelper restHelper;
    private LocatorService locatorService;
    /**
     * Keeps the download URL across the storage permission request, so onRequestPermissionsResult
     * can call downloadNewVersion with it once access is granted.
     */
    protected String url;

    /**
     * Filled by ButterKnife.bind in onStart; all of these stay null before the first onStart.
     */
    @BindDrawable(R.drawable.fakebutton) Drawable fakePic;
    @BindDrawable(R.drawable.scheduledscan) Drawable scheduleScanPic;
    @BindDrawable(R.drawable.online) Drawable onlineDrawable;
    @BindDrawable(R.drawable.offline) Drawable offlineDrawable;
    @BindView(R.id.gps_status) ImageButton gpsButton;
    @BindView(R.id.message_button) ImageButton msgButton;
    @BindView(R.id.status) ImageButton statusButton;
    @BindView(R.id.new_version_button) ImageButton newVersionButton;
    @BindString(R.string.attention) String alertDialogTitle;
    @BindString(R.string.deny_storage) String denyDownloadMessage;
    @BindString(R.string.apply) String alertButtonTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance, before onResume starts the polls that use them.
        restHelper = AnkfRESTHelperFactory.getFactory().getHelper(AnkfRESTHelperFactory.LAST_VERSION, AnkfApplication.getInstance());
        credential = new AnkfCredentialImpl(this);
    }

    @Override
    protected void onStart() {
        // Looked up again on every start because onStop sets it to null, which is how
        // checkGPSStatus knows to stop.
        locatorService = LocatorService.getInstance(this);
        // Binding before onResume ensures the ImageButtons the polls write to are set when the
        // first message runs.
        ButterKnife.bind(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Resumed without a stop (a dialog was over it): the old handler's loops end here.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Created on the main thread without an explicit Looper, so every poll and its view
        // updates run on the UI thread; returning true marks each message as handled.
        handler = new Handler(msg -> {
            switch(msg.what) {
                case PING_MESSAGE:
                    pingServer();
                    break;
                case DEFER_CHECK_MESSAGE:
                    deferCheck();
                    checkCheckedMarkerList(); //проверяем наличие сообщений
                    break;
                case GPS_CHECK_MESSAGE: {
                    checkGPSStatus();
                    break;
                }
                case UPDATE_CHECK_MESSAGE: {
                    checkUpdate();
                    break;
                }
                default:
                    pingServer();
                    deferCheck();
                    checkCheckedMarkerList();
                    checkGPSStatus();
                    checkUpdate();
                    break;
            }
            return true;
        });
        // A new Message has what 0, which matches no case, so the default branch runs every check
        // once and each then schedules its own next run. Example: at 0 ms all five calls run, the
        // GPS check repeats at 1000 ms, and the version check 10000 ms after its reply arrives.
        handler.sendMessage(new Message());
        super.onResume();
    }

    @Override
    protected void onStop() {
        // A GPS message that still arrives after this returns without rescheduling.
        locatorService = null;

        // Removing callbacks drops queued messages; nulling the field stops ping and version
        // replies that arrive later from queueing new ones, since each reply checks the field
        // first.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onStop();
    }

    //реализация отложенного файла
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Only the storage code is handled here. An empty grantResults means the request was
        // cancelled and gets the same notice as a denial.
        if(requestCode == PermissionUtils.STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadNewVersion(url);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(alertDialogTitle);
                builder.setMessage(denyDownloadMessage);
                builder.setPositiveButton(alertButtonTitle, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        }
    }

    /**
     * Asks the server for the download URL; only an HTTP OK reply with a body sets url and starts
     * the download. Any other reply, a read error or a failed call leaves the screen unchanged.
     */
    public void update(View v) {
        restHelper.getURLAsync(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if(body != null && response.code() == Constant.HTTP_ERROR_CODE_OK){
                    try {
                        url = body.string();
                        downloadNewVersion(url);
                    } catch(Exception e){

                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
            }
        });
    }

    private void pingServer() {
        // Obtained before the network test so both branches and both callbacks re-post the same
        // message after PING_PAUSE.
        Message pingMessage = Message.obtain(handler, PING_MESSAGE); //повторное обращение через секунду
        if(!isNetworkAvailable()){ //если сеть недоступна
            setStatus("SERVER_DOWN");//все недоступно
            if(handler != null) {
                handler.sendMessageDelayed(pingMessage, PING_PAUSE);
            }
        } else { //если сеть доступна
            restHelper.getServerInfoAsync(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> ignoredCall, @NonNull Response<ResponseBody> response) {
                    // Any code other than OK counts as down; only the status code is read, never
                    // the body.
                    if(response.code() != Constant.HTTP_ERROR_CODE_OK){
                        setStatus("SERVER_DOWN");
                    } else {
                        setStatus("SERVER_AVALIABLE");
                    }
                    if(handler != null) {
                        handler.sendMessageDelayed(pingMessage, PING_PAUSE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> ignoredCall, @NonNull Throwable ignoredThrowable) {
                    setStatus("SERVER_DOWN"); //сервис недоступен
                    if(handler != null) {
                        handler.sendMessageDelayed(pingMessage, PING_PAUSE);
                    }
                }
            });
        }
    }

    /**
     * Any other string leaves the icon as it is.
     */
    private void setStatus(String currentStatus){
        switch(currentStatus) {
            case "SERVER_DOWN": {
                statusButton.setImageDrawable(offlineDrawable);
                break;
            }
            case "SERVER_AVALIABLE":
                statusButton.setImageDrawable(onlineDrawable);
                break;
        }
    }

    /**
     * A new task is built on each call but executed only when permission is present or not needed;
     * otherwise the request result reaches onRequestPermissionsResult, which calls this method
     * again with the saved url.
     */
    protected void downloadNewVersion(String url) {
        DownloadFile asyncTask = new DownloadFile(this, this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!PermissionUtils.isStoragePermissionGranted(this)) {
                ActivityCompat.requestPermissions(this, PermissionUtils.MANIFEST_STORAGE, PermissionUtils.STORAGE_PERMISSION);
            } else {
                asyncTask.execute(url);
            }
        } else {
            asyncTask.execute(url);
        }
    }


    /**
     * A missing ConnectivityManager and no active network both count as offline, so pingServer
     * shows the offline icon without sending a request.
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Starts the DeferCheck service with the login as the intent's data URI and re-posts itself
     * after 10 s without waiting for the service to finish.
     */
    private void deferCheck(){
        Message deferMessage = Message.obtain(handler, DEFER_CHECK_MESSAGE);
        Intent intent = new Intent(this, DeferCheck.class); //асинхронно запускаем проверку файла с отложенным считыванием
        intent.setData(Uri.parse(credential.getLogin()));
        startService(intent);
        if(handler != null) {
            handler.sendMessageDelayed(deferMessage, DEFER_CHECK_PAUSE);
        }
    }
    //обработчик гпс кнопки
    @OnClick(R.id.gps_status)
    protected void openGPSSettings(){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Returns on an empty list, so an already visible button keeps its picture. One fake or
     * rejected marker is enough for the fake picture, otherwise the scheduled-scan picture is
     * used; for example statuses [rejected, any other] give fakePic.
     */
    protected void checkCheckedMarkerList() {
        if(checkedMarkerList.isEmpty()){
            return;
        }
        boolean setImage = false;

        for(Marker m : checkedMarkerList) {
            if(m.getCheckStatus() == Constant.MARKER_FAKE || m.getCheckStatus() == Constant.MARKER_REJECTED) {
                setImage = true;
            }
        }
        if (setImage) {
            msgButton.setImageDrawable(fakePic);
        } else {
            msgButton.setImageDrawable(scheduleScanPic);
        }
        msgButton.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the server's version text as an int and compares it with this package's versionCode:
     * a larger server number shows the new-version button, an equal or smaller one hides it. A
     * non-numeric body throws NumberFormatException, which is printed and leaves the button as is.
     * The early return, the finally block and onFailure all re-post, so the loop continues after
     * any outcome.
     */
    private void checkUpdate() {
        Message updateMessage = Message.obtain(handler, UPDATE_CHECK_MESSAGE);
        restHelper.getVersionAsync(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> ignoredCall, @NonNull Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if(response.code() != Constant.HTTP_ERROR_CODE_OK || body == null){
                    if(handler != null) {
                        handler.sendMessageDelayed(updateMessage, UPDATE_CHECK_PAUSE);
                    }
                    return;
                }
                try {
                    String newVersion = body.string();
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int version = Integer.parseInt(newVersion);
                    if (pInfo.versionCode < version) {
                        newVersionButton.setVisibility(View.VISIBLE);
                    } else {
                        newVersionButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(handler != null) {
                        handler.sendMessageDelayed(updateMessage, UPDATE_CHECK_PAUSE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> ignoredCall, @NonNull Throwable ignoredThrowable) {
                if(handler != null) {
                    handler.sendMessageDelayed(updateMessage, UPDATE_CHECK_PAUSE);
                }
            }
        });
    }

    @OnClick(R.id.message_button)
    protected void onMessageButtonClicked(){ //открываем список с непроверенными числами
        // Hidden until the next deferred check; checkCheckedMarkerList shows it again within 10 s
        // if the list is still non-empty.
        msgButton.setVisibility(View.INVISIBLE); //удаляем кнопку
        Intent intent = new Intent(this, HistoryListActivity.class);
        intent.putExtra("DEFER", true); //передаем параметр для вывода данных из отложенной базы
        startActivity(intent);
    }

    /**
     * Returns before rescheduling when the locator is null, which after onStop ends this loop
     * until onStart sets it and onResume restarts it. The button appears only while location is
     * unavailable and, when clicked, opens the location settings.
     */
    private void checkGPSStatus(){
        Message gpsMessage = Message.obtain(handler, GPS_CHECK_MESSAGE);
        if(locatorService == null){
            return;
        }
        if(!locatorService.isAvailable()){
            gpsButton.setVisibility(View.VISIBLE);
        } else {
            gpsButton.setVisibility(View.INVISIBLE);
        }
        if(handler != null) {
            handler.sendMessageDelayed(gpsMessage, GPS_CHECK_PAUSE);
        }
    }
}
