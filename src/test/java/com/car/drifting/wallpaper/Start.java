/*
 * Runs the app as a launcher would on the Robolectric host and records the result. launch() finds
 * the activity that the manifest registers for MAIN/LAUNCHER and takes it through its whole setup.
 * awaitPictures() then drives the main looper until the image loads have filled every image view.
 * The start test prints a summary and renders the window to a PNG. The other tests call launch()
 * first and awaitPictures() after it.
 */
package com.car.drifting.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start on its host here, Robolectric (mvn test -Dtest=Start): launches the manifest's
 * MAIN/LAUNCHER activity as a launcher does, lets the thumbnails load, prints what the screen shows
 * and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Resolves the launcher intent to its activity and starts that activity with it. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Limiting the search to this app's package means another app's launcher activity can't
        // match.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // The resolved class and the new-task flag give the activity the same intent that a
        // launcher start would.
        intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity has a laid-out window.
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
            intent).setup().get();
    }

    /** Runs the main looper until every image view under root shows a picture, for 10 s at most. */
    static int awaitPictures(View root) throws InterruptedException {
        // Starting at -1 makes the loop run at least once.
        int waiting = -1;
        // 1000 rounds of 10 ms make the 10 s limit, and the loop stops as soon as no image view is
        // empty.
        for (int i = 0; i < 1000 && waiting != 0; i++) {
            // The sleep gives the background loads time to decode before idle() delivers their
            // results.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            waiting = countEmptyImages(root);
        }
        // Returns the number of image views still empty, which is 0 when every one got its
        // picture.
        return waiting;
    }

    private static int countEmptyImages(View view) {
        if (view instanceof ImageView) {
            // An ImageView counts 1 when it has no drawable, and 0 otherwise.
            return ((ImageView) view).getDrawable() == null ? 1 : 0;
        }
        int empty = 0;
        // Any other view that is not a group counts 0, and a group adds up the counts of its
        // children recursively.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                empty += countEmptyImages(group.getChildAt(i));
            }
        }
        return empty;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int missing = awaitPictures(grid);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        System.out.println("title: " + activity.getActionBar().getTitle());
        System.out.println("columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        System.out.println("thumbnails shown: " + (grid.getChildCount() - missing) + " of "
            + grid.getAdapter().getItemCount());

        View window = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap the size of the window captures the whole screen,
        // title bar included.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved: target/start.png");
    }
}
