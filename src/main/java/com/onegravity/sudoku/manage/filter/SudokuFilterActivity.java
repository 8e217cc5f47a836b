/*
 * Shows a tabbed screen with three filter pages (state, difficulty and type), each a fragment
 * built from setting keys passed in the launching intent. onCreate reads those keys into fields,
 * adds the tabs, and attaches a pager whose inner adapter reads the fields to create each page. It
 * also links tab selection to the pager. The chosen tab is saved under FILTER_CURRENT_TAB, and
 * getCurrentTab reads it back to restore the page on the next launch.
 */
package com.onegravity.sudoku.manage.filter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.app.ui.layout.ContentViewHelper;
import com.onegravity.sudoku.BaseActivity;
import com.onegravity.sudoku.manage.ManageExtras;
import com.onegravity.sudoku.setting.SettingKey;
import com.onegravity.sudoku.setting.SettingsStore;
import com.onegravity.sudoku.sudoku10kplus.R;

/**
 * This activity shows the state, difficulty and type filter options in tabs.
 * Filters are defined through setting keys.
 */
public class SudokuFilterActivity extends BaseActivity {

    /**
     * Setting keys for the filter pages, filled from the intent in onCreate and read by the
     * adapter when it creates pages; an absent extra leaves the field null.
     */
    private SettingKey stateFilter;
    private SettingKey stateFilterOptions;
    private SettingKey difficultyFilter;
    private SettingKey typeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentViewHelper.setContentView(this, R.layout.generic_tab_layout, R.layout.generic_tab_layout);

        // setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The keys are read before the adapter is attached, so the page fragments it creates see
        // them set.
        Intent intent = getIntent();
        stateFilter = (SettingKey) intent.getSerializableExtra(ManageExtras.EXTRA_STATE_FILTER);
        stateFilterOptions = (SettingKey) intent.getSerializableExtra(ManageExtras.EXTRA_STATE_FILTER_OPTIONS);
        difficultyFilter = (SettingKey) intent.getSerializableExtra(ManageExtras.EXTRA_DIFFICULTY_FILTER);
        typeFilter = (SettingKey) intent.getSerializableExtra(ManageExtras.EXTRA_TYPE_FILTER);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabContent);

        // Tab order must match the adapter's positions 0, 1 and 2.
        tabs.a(tabs.newTab().c(R.string.settings_filter_state_name));
        tabs.a(tabs.newTab().c(R.string.settings_filter_difficulty_name));
        tabs.a(tabs.newTab().c(R.string.settings_filter_type_name));

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager pager = (ViewPager) findViewById(R.id.tabPager);

        FilterPagerAdapter adapter = new FilterPagerAdapter(getFragmentManager());
        pager.setAdapter(adapter);

        pager.a(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.a() {
            @Override
            public final void a(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same position and saves a value from the
                // pager as the stored current tab, so the choice survives a restart.
                pager.setCurrentItem(tab.getPosition());
                SettingsStore.putString(SettingKey.FILTER_CURRENT_TAB, String.valueOf(pager.b()), true);
            }
        });

        SettingKey tabKey = SettingKey.FILTER_CURRENT_TAB;
        // Restores the last saved page, or page 0 when nothing usable was stored.
        int current = getCurrentTab();
        pager.setCurrentItem(current);
        // Keeps up to three pages on each side of the current one, so all three filter fragments
        // stay alive while switching.
        pager.setOffscreenPageLimit(3);
    }

    /**
     * Parses the stored tab index. A "TAB" prefix marks a one-based value, so "TAB2" becomes 2 - 1
     * = 1, while a plain "2" stays 2. A non-numeric value keeps the default 0.
     */
    private static int getCurrentTab() {
        int current = 0;
        String s = SettingsStore.getString(SettingKey.FILTER_CURRENT_TAB);
        // values with the "TAB" prefix are one-based
        boolean bc = s.startsWith("TAB");
        if (bc) {
            s = s.substring(3);
        }
        try {
            current = Integer.parseInt(s) - (bc ? 1 : 0);
        } catch (NumberFormatException ignore) {
        }
        return current;
    }

    private final class FilterPagerAdapter extends android.support.v13.app.b {
        public FilterPagerAdapter(FragmentManager paramFragmentManager) {
            super(paramFragmentManager);
        }

        @Override
        public final Fragment a(int position) {
            // Positions 0 to 2 map to the state, difficulty and type fragments, and the state page
            // also gets the state filter options key.
            switch (position) {
                case 0:
                    return StateFilterFragment.getInstance(stateFilter, stateFilterOptions);
                case 1:
                    return DifficultyFilterFragment.getInstance(difficultyFilter);
                case 2:
                    return TypeFilterFragment.getInstance(typeFilter);
                default:
                    return null;
            }
        }

        @Override
        public final int c() {
            // Fixed at three, matching the three tabs and the three cases above.
            return 3;
        }
    }
}
