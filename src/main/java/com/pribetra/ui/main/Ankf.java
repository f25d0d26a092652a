/*
 * Serves as the app's main menu screen: each public method that takes a View is a click target
 * that opens another screen, and creation schedules a background repository sync. The camera path
 * asks for the camera permission on Android 6.0 and later, and the answer arrives in
 * onRequestPermissionsResult, which opens the scanner if granted and manual input otherwise. Exit
 * removes the stored login, password and expire entries before returning to the login screen.
 * Status polling, the update check and the deferred-message button come from AnkfActivity.
 */
package com.pribetra.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pribetra.R;
import com.pribetra.core.worker.RepositorySyncWork;
import com.pribetra.dictionary.ui.DictionaryActivity;
import com.pribetra.ui.camera.CameraActivity;
import com.pribetra.ui.dialog.AboutDialog;
import com.pribetra.ui.history.HistoryListActivity;
import com.pribetra.ui.login.LoginActivity;
import com.pribetra.ui.manual.ManualInputActivity;
import com.pribetra.ui.setting.DebugSetting;
import com.pribetra.ui.setting.Setting;
import com.pribetra.util.PermissionUtils;

import java.util.concurrent.TimeUnit;

public class Ankf extends AnkfActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // A long press anywhere on the content root opens the debug settings; returning true marks
        // the press as consumed, so no ordinary click follows it.
        findViewById(android.R.id.content).setOnLongClickListener(this::onDebugLongClick);
        actionBar.setDisplayHomeAsUpEnabled(false);
        initialization();
    }

    /**
     * Schedules RepositorySyncWork every 8 hours, run only while a network is connected. The fixed
     * unique name with KEEP means that each new creation of this activity leaves an already queued
     * job and its timing untouched instead of adding a second one.
     */
    private void initialization() {
        Constraints periodicConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest regularCheckRequest = new PeriodicWorkRequest
                .Builder(RepositorySyncWork.class, 8, TimeUnit.HOURS)
                .setConstraints(periodicConstraints)
                .build();
        WorkManager.getInstance()
                .enqueueUniquePeriodicWork("Reposync"/*UniqueWorkName*/,
                        ExistingPeriodicWorkPolicy.KEEP /*If job already exists, keep it*/,
                        regularCheckRequest);
    }

    private boolean onDebugLongClick(View v){
        startActivity(new Intent(this, DebugSetting.class));
        return true;
    }

    public void showOptions(View view){
        startActivity(new Intent(this, Setting.class));
    }


    /**
     * On API 23 and later a missing camera permission leads to a request instead of the camera,
     * and the flow continues in onRequestPermissionsResult. Below API 23 permissions are granted
     * at install, so the camera opens directly.
     */
    public void showScanner(View view){
        //проверим разрешение - если версия андроида >= 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!PermissionUtils.isCameraPermissionGranted(this)) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, PermissionUtils.CAMERA_PERMISSION);
            } else {
                startActivity(new Intent(this, CameraActivity.class)); //запускаем сканнер
            }
        } else {
            startActivity(new Intent(this, CameraActivity.class)); //запускаем сканнер
        }
    }

    public void showDb(View view){
        //для истории считывания
        Intent intent = new Intent(this, HistoryListActivity.class);
        // AnkfActivity's message button opens the same list with true, so this flag alone decides
        // which store is shown.
        intent.putExtra("DEFER", false); //передаем параметр для вывода данных из основной базы
        startActivity(intent);
    }

    public void showAbout(View view){
        AboutDialog.getAboutDialog().show(getSupportFragmentManager(), "");
    }

    public void showDictionaries(View view){
        startActivity(new Intent(this, DictionaryActivity.class));
    }

    public void exit(View view){
        logOutUser();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void logOutUser(){
        //удалить данные из сохранений
        SharedPreferences sPref = getSharedPreferences(getString(R.string.optionsFile), Context.MODE_PRIVATE);
        SharedPreferences.Editor sEdit = sPref.edit();
        sEdit.remove("login");
        sEdit.remove("password");
        sEdit.remove("expire");
        sEdit.apply();
        Intent i = new Intent(this, LoginActivity.class);
        // Finishing before starting the login screen drops this menu from the back stack, so Back
        // cannot return to it after logout.
        this.finish();
        startActivity(i);
    }

    /**
     * A denial or a cancelled request (empty grantResults) falls back to the manual input screen.
     * Super is called for every code so that AnkfActivity can still handle its storage request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if(requestCode == PermissionUtils.CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, CameraActivity.class)); //запускаем сканнер
            } else {
                startActivity(new Intent(this, ManualInputActivity.class));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
