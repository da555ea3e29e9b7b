/*
 * Gives every screen the same start-up and Up handling. onCreate asks the subclass for its layout
 * first, then makes the toolbar the action bar and shows the Up arrow when isParentReachable()
 * says so. The Up press and NavigationHelper both use getParentClassName. That method walks
 * getParentClassNamesArray() and skips the screen's own class, so a screen listed only as its own
 * parent counts as having none. Up starts the parent with CLEAR_TOP and finishes the current
 * screen.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. A screen sets its own layout in setContentView(), which holds the
 * toolbar (R.id.toolbar); the toolbar becomes the action bar and shows Up when a parent screen can
 * be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * Tells whether a screen has a parent screen to go up to.
     */
    public static class NavigationHelper
    {
        /**
         * @param context the screen, an AndromoActivity.
         * @param style the navigation style; Up works alike in each.
         * @return true when the screen's parent list names a screen other than itself.
         */
        public boolean canNavigateUp(final Context context, final String style)
        {
            // The cast throws ClassCastException for any Context that is not an AndromoActivity,
            // and the style argument is never read.
            return ((AndromoActivity) context).getParentClassName() != null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * @return the class names of the screens above this one, the nearest first.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    /**
     * Loads the screen's ad. No ad is shown (see AdManager).
     */
    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the toolbar lookup below, or findViewById finds no
        // R.id.toolbar.
        setContentView();
        if (isToolbarEnabled())
        {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The arrow only reflects the subclass's answer; onOptionsItemSelected checks the
            // parent name again on its own before acting.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final String parentClassName = getParentClassName();
        // Only the home item is handled here, and only when a parent name exists; every other
        // item, or a screen without a parent, falls through to the superclass.
        if ((item.getItemId() == android.R.id.home) && (parentClassName != null))
        {
            try
            {
                final Intent intent = new Intent(this, Class.forName(parentClassName));
                // CLEAR_TOP brings back a parent that is already in the task and drops the screens
                // above it, instead of stacking a second copy of the parent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing as well means Back from the parent does not return to this screen.
                finish();
                return true;
            } catch (final ClassNotFoundException e)
            {
                // No such screen: Up does nothing.
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(final int titleResId)
    {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(titleResId);
        } else
        {
            setTitle(titleResId);
        }
    }

    /**
     * Returns the first entry that differs from this screen's own class name. For example, a list
     * holding this class's name and then the grid's name gives the grid's name. An empty list, or
     * one naming only this class, gives null.
     */
    private String getParentClassName()
    {
        for (final String className : getParentClassNamesArray())
        {
            if (!className.equals(getClass().getName()))
            {
                return className;
            }
        }
        return null;
    }
}
