/*
 * Hosts a marker's detail screen as two action-bar tabs over a swipeable pager. The marker
 * identifier arrives in the launching intent and is handed to the pager adapter, which gives it to
 * each page's fragment. Two listeners keep the tabs and pages in step: a swipe selects the tab at
 * the same position, and a tab tap moves the pager.
 */
package com.pribetra.ui.detailinfo;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pribetra.R;
import com.pribetra.core.ui.AppBarCommonActivity;

/**
 * Activity отображения информации о маркере, с табами.
 */

public class MarkerDetailActivity extends AppBarCommonActivity{

    /**
     * Extras key under which the launching intent must supply the marker identifier.
     */
    public final static String UID = "UID";
    public final static String TIME_OUT = "TIME_OUT";

    private String uidParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_detail_ng);
        // The launching intent must carry extras. If the UID entry is missing, null is passed on
        // to both pages.
        uidParameter = getIntent().getExtras().getString(UID);
        initTabs();
    }

    private void initTabs(){
        // actionBar is inherited. Tab navigation mode has to be set before tabs are added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        final ViewPager viewPager = findViewById(R.id.page);
        viewPager.setAdapter(new MarkerPagerAdapter(getSupportFragmentManager(), uidParameter));

        // Mirrors a swiped-to page onto the tab with the same index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Moves the pager to the tapped tab; the tab's position doubles as the page index.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };
        // Tabs are added in the same order as the adapter's positions: details at 0, events at 1.
        actionBar.addTab(actionBar.newTab().setText(R.string.marker_detail).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.events).setTabListener(tabListener));
    }
}
