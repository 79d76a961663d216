/*
 * Subclasses supply the layout, title, detail flag, licence check and activity list, and onCreate
 * calls them in a fixed order. The options menu is inflated here for every screen. Item taps go
 * first to ActivityUtils.handleOptionsItem and fall back to the framework when it returns false.
 * onRestart calls loadAds, which does nothing unless a subclass overrides it.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Base of every screen: sets the layout, title and action bar, keeps the licence check in force and
 * adds the shared options menu.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Checks the licence policy a screen asks for. Only the policy "none" (no licence required) is
     * accepted; there is no licence server, so every other policy is refused.
     */
    public static class LicenseChecker
    {
        public boolean check(Context context, String policy)
        {
            return "none".equals(policy);
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract boolean checkLicense();

    protected abstract void setMainLayout();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTitle();

    protected int getDetailStyle()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void loadAds()
    {
    }

    protected final void setActivityTitle(int titleId)
    {
        setTitle(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setMainLayout, or the inflated views
        // would not pick up the detail style.
        if (isDetailActivity()) setTheme(getDetailStyle());
        super.onCreate(savedInstanceState);
        setMainLayout();

        ActionBar actionBar = getSupportActionBar();
        // Only detail screens show the Up arrow. A theme without an action bar gives null here,
        // and the step is skipped.
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
        setTitle(getActivityTitle());

        // The check runs after the layout and title are set, so a refused screen is still built.
        // It then shows a long toast and finishes.
        if (!checkLicense())
        {
            Toast.makeText(this, R.string.license_refused, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Runs when a stopped screen comes back, not on first creation.
        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The framework's handling is reached only when the shared handler returns false.
        return ActivityUtils.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
