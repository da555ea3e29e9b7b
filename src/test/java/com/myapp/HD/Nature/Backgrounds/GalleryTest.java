/*
 * Robolectric tests of the grid and detail screens. They check that the grid shows one cell per
 * thumbnail with its image and no Up, and that a tap opens the detail screen at that position.
 * They also check that Up from there returns to the grid. Image loads run on AsyncTask's serial
 * executor, so loadImages waits for them and runs the main looper before any drawable is checked.
 */
package com.myapp.HD.Nature.Backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /** Waits for the ImageLoadTasks queued so far and delivers their results on the main thread. */
    static void loadImages() throws Exception
    {
        // A no-op task queued behind every earlier one on the serial executor; once get() returns,
        // every earlier doInBackground has finished.
        final FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get();
        // onPostExecute is posted to the main looper; idling it delivers the drawables to the
        // cache and the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsOneCellPerThumbnailWithItsPhoto() throws Exception
    {
        final Gallery83906 gallery = Robolectric.buildActivity(Gallery83906.class).setup().get();
        final RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Without waiting, the thumbnail views would still be empty.
        loadImages();

        assertEquals(gallery.getResources().getStringArray(R.array.Gallery83906_photo_index_files).length,
                recycler.getAdapter().getItemCount());
        final ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // Checking the bitmap's width shows that a decoded thumbnail, not an empty view, reached
        // the first cell.
        assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void toolbarCarriesTheTitleAndTheGridShowsNoUp()
    {
        final Gallery83906 gallery = Robolectric.buildActivity(Gallery83906.class).setup().get();
        final Toolbar toolbar = gallery.findViewById(R.id.toolbar);

        assertEquals(gallery.getString(R.string.Gallery83906_activity_title), toolbar.getTitle().toString());
        // Masks the display options so only the home-as-up bit is tested.
        assertFalse((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGrid() throws Exception
    {
        final Gallery83906 gallery = Robolectric.buildActivity(Gallery83906.class).setup().get();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Robolectric records started activities instead of running them, so the intent is read
        // back and the detail screen is built from it by hand.
        final Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery83906_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        final Gallery83906_Content content = Robolectric.buildActivity(Gallery83906_Content.class, detail).setup().get();
        loadImages();
        final ImageView photo = content.findViewById(R.id.photo);
        // Position 1 maps through Gallery83906_photo_files to photo_2.jpg.
        assertEquals("Gallery83906/gallery_0/photo_2.jpg", photo.getTag());
        // A width of 640 tells the full photo apart from the 96 px thumbnail.
        assertEquals(640, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up starts the grid with CLEAR_TOP and finishes the detail screen.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertEquals(Gallery83906.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
