/*
 * Base activity that, during onCreate, appends the user's login in parentheses to the action bar
 * title and enables the up arrow. onOptionsItemSelected then turns a tap on that arrow into a back
 * press.
 */
package com.pribetra.core.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pribetra.core.dm.model.Marker;
import com.pribetra.core.security.AnkfCredential;
import com.pribetra.core.security.AnkfCredentialImpl;

import java.util.HashSet;
import java.util.Set;

public abstract class AppBarCommonActivity extends AppCompatActivity {

    /**
     * Static, so one set is shared by every activity instance in the process rather than held per
     * screen.
     */
    public static Set<Marker> checkedMarkerList = new HashSet<>();
    protected ActionBar actionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpActionBar(true);
    }

    protected void setUpActionBar(boolean backStrategy){
        AnkfCredential credential = new AnkfCredentialImpl(this);
        actionBar = getSupportActionBar();
        // Themes without an action bar leave this null, and the title and up button are then left
        // alone.
        if (actionBar != null) {
            // Appends to whatever title is current, e.g. "Scan" with login user1 becomes "Scan
            // (user1)"; a second call would append again.
            actionBar.setTitle(actionBar.getTitle() + " (" + credential.getLogin() + ")");
            actionBar.setDisplayHomeAsUpEnabled(backStrategy);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
