/*
 * Provides the two pages of the marker detail pager: the marker details and the marker's events.
 * Both are built from the same identifier.
 */
package com.pribetra.ui.detailinfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MarkerPagerAdapter extends FragmentStatePagerAdapter {
    private String parameter;

    @Override
    public Fragment getItem(int i) {
        // Position 0 is details and 1 is events. Any other index falls back to details.
        switch (i) {
            case 0:
                return DetailMarkerInfoFragment.newInstance(parameter);
            case 1:
                return MarkerEventFragment.newInstance(parameter);
            default:
                return DetailMarkerInfoFragment.newInstance(parameter);
        }
    }

    @Override
    public int getCount() {
        // Must match the number of tabs that MarkerDetailActivity adds.
        return 2;
    }

    public MarkerPagerAdapter(FragmentManager fm, String parameter){
        super(fm);
        this.parameter = parameter;
    }
}
