/*
 * Reads the tapped position from the intent and turns it into an asset path through the photo file
 * array. It then shows that photo from ImageCache or, on a miss, after ImageLoadTask decodes it.
 * The path is set as the view's tag before the load starts, so the finished task can tell the view
 * still wants that photo. Up leads to the first other screen named in activity_000_classes.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen: the full photo at the position that the grid was tapped on.
 */
public class Gallery83906_Content extends AndromoActivity
{
    /**
     * Shared by all instances; the helper keeps no state of its own.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the toolbar is already the action bar and the title goes
        // onto it.
        setToolbarTitle(R.string.Gallery83906_activity_title);

        final ImageView photo = findViewById(R.id.photo);
        // The position indexes Gallery83906_photo_files. Position 1 gives its second entry, which
        // the test expects to be photo_2.jpg. A position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        final String pathFileName = "Gallery83906/gallery_0/"
                + getResources().getStringArray(R.array.Gallery83906_photo_files)[IndexResolver.getIndex(this)];
        // Must be set before getDrawable can start the task, because onPostExecute compares the
        // tag with this path.
        photo.setTag(pathFileName);
        final BitmapDrawable drawableImage = ImageCache.getInstance(this)
                .getDrawable(pathFileName, new ImageLoadTask(photo, pathFileName));
        // Null means a load has just been started; the task sets the image itself when it
        // finishes.
        if (drawableImage != null)
        {
            photo.setImageDrawable(drawableImage);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery83906_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // True whenever activity_000_classes names a class other than this one.
        return navigationHelper.canNavigateUp(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.gallery_content);
    }
}
