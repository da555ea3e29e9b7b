package com.myapp.HD.Nature.Backgrounds;

import android.view.View;

/**
 * Stand-in for the ad service, which is not part of this project: it shows no ad.
 */
public final class AdManager
{
    private AdManager()
    {
    }

    /**
     * @return no ad view.
     */
    public static View getAdView()
    {
        return null;
    }
}
