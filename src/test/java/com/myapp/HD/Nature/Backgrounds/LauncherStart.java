/*
 * Runs the app once under Robolectric as the launcher would start it. It resolves the launch
 * intent from the package manager and builds whichever activity that intent names. After waiting
 * for the image loads, it prints the toolbar title and cell count and draws the window into a PNG.
 * NATIVE graphics mode makes drawing produce real pixels.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the device: opens the app as the launcher does, prints the toolbar
 * title and the number of cells, and saves the screen as target/start.png. README's start command
 * runs it; the ordinary test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart
{
    @Test
    public void start() throws Exception
    {
        // The start screen comes from the manifest's launcher entry, not a fixed class, so a
        // changed launcher screen is picked up.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Waits for the thumbnail loads so the screenshot shows them.
        GalleryTest.loadImages();

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Both lookups assume the launcher screen has a toolbar and a recycler; otherwise they
        // throw NullPointerException.
        System.out.println("Cells: " + ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
        final View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // FileOutputStream does not create folders, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/start.png"))
        {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
