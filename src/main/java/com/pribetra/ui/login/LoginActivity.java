/*
 * Hosts the login screen: it inflates the activity layout and places one LoginFragment into the
 * login_frame container.
 */
package com.pribetra.ui.login;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.pribetra.R;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the frame is empty, which avoids stacked copies.
        if(fragmentManager.findFragmentById(R.id.login_frame) == null) {
            fragmentManager.beginTransaction().add(R.id.login_frame, new LoginFragment()).commit();
        }
    }

}
