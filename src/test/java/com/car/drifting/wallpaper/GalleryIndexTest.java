/*
 * Launches the app as the launcher does and drives its gallery grid under Robolectric. The tests
 * check the layout, thumbnails filled through ImageCache and ImageLoadTask, the long-press menu, a
 * tap that opens Gallery170408_Content, and sharing through FileAssetProvider. Each test starts
 * with an empty cache and a fresh Start.launch(). The helpers compare pictures by decoded pixels,
 * find a cell by adapter position and pick a menu item by its label, and WallpaperTest reuses
 * them.
 */
package com.car.drifting.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** The photo index as the launcher starts it: the grid, its thumbnails, the menu, open and share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * These asset paths are in grid order, so cell i must show PHOTOS[i].
     */
    static final String[] PHOTOS = {"Gallery170408/gallery_0/drift_red.jpg",
        "Gallery170408/gallery_0/drift_green.jpg", "Gallery170408/gallery_0/drift_blue.jpg"};

    @Before
    public void emptyCache() {
        // The cache is a single instance for the whole process, so a picture loaded by an earlier
        // test would appear at once and skip the load path under test.
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).evictAll();
    }

    static byte[] assetBytes(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Returns the raw file bytes, for comparing a shared or copied file byte for byte with
            // the asset.
            return in.readAllBytes();
        }
    }

    static Bitmap decoded(String path) throws IOException {
        byte[] bytes = assetBytes(path);
        // Decodes the asset afresh to get a reference bitmap that does not depend on the cached
        // drawable.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static boolean showsPhoto(ImageView view, String path) throws IOException {
        // Passes only when the view holds a BitmapDrawable whose size and pixels equal the
        // asset's, so an empty view or any other drawable fails.
        return view.getDrawable() instanceof BitmapDrawable
            && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(decoded(path));
    }

    static Gallery170408.PhotoAdapter.PhotoViewHolder cell(Activity activity, int position) {
        // Only cells that are laid out have a view holder, so a position off screen gives null
        // here.
        RecyclerView grid = activity.findViewById(R.id.recycler);
        return (Gallery170408.PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** A long press on the cell, then a tap on the menu item with that label; returns the menu. */
    static AlertDialog choose(Activity activity, int position, int label) {
        // The long press opens the photo's menu, which is the most recently shown dialog.
        cell(activity, position).itemView.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // Items are matched by label text, so a change in menu order still finds the right item,
        // and a label that is not in the menu clicks nothing.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(activity.getString(label))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Lets the work that the item click posted to the main thread run before the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * At mdpi one dp is one pixel, so the screen is 1920 px wide.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void startShowsTitledGridSizedByScreenWidth() throws Exception {
        Activity activity = Start.launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        assertEquals("Car Drifting Gallery", activity.getActionBar().getTitle());
        // onCreate's rule: 1920x1080 gives 6 columns of 320 px.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Every photo gets a cell, and all three fit on screen, so each cell is a laid-out child.
        assertEquals(PHOTOS.length, grid.getAdapter().getItemCount());
        assertEquals(PHOTOS.length, grid.getChildCount());
        // The thumbnail view itself is sized to the column width rather than wrapping its picture.
        assertEquals(320, cell(activity, 0).thumbnail.getLayoutParams().width);
        // Exactly one item decoration is attached to the grid.
        assertEquals(1, grid.getItemDecorationCount());
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
    }

    @Test
    public void thumbnailsLoadIntoTheCacheAndAreReused() throws Exception {
        Activity activity = Start.launch();
        // 0 means every image view in the grid got a picture before the 10 s limit.
        assertEquals(0, Start.awaitPictures(activity.findViewById(R.id.recycler)));
        ImageCache cache = ImageCache.getInstance(activity);
        for (int i = 0; i < PHOTOS.length; i++) {
            assertTrue(showsPhoto(cell(activity, i).thumbnail, PHOTOS[i]));
            // assertSame shows that the view holds the very drawable stored in the cache, not a
            // second decode.
            assertSame(cache.get(PHOTOS[i]), cell(activity, i).thumbnail.getDrawable());
        }

        Gallery170408.PhotoAdapter.PhotoViewHolder holder = cell(activity, 0);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().onBindViewHolder(holder, 1);
        assertSame(cache.get(PHOTOS[1]), holder.thumbnail.getDrawable());
        assertNull(holder.thumbnail.getTag());
    }

    @Test
    public void recycledCellGetsOnlyItsNewPicture() throws Exception {
        // The paused executor holds every AsyncTask until the test runs it, so the test controls
        // the order in which loads finish.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity activity = Start.launch();
        Gallery170408.PhotoAdapter.PhotoViewHolder holder = cell(activity, 0);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().onBindViewHolder(holder, 2);

        background.runNext(); // the first load, for the picture the cell showed before
        shadowOf(Looper.getMainLooper()).idle();
        // The stale load finishes, but its path no longer matches the tag, so the view stays
        // empty.
        assertNull(holder.thumbnail.getDrawable());

        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsPhoto(holder.thumbnail, PHOTOS[2]));
        assertNull(holder.thumbnail.getTag());
    }

    @Test
    public void longPressMenuHasTitleAndBothActions() throws Exception {
        Activity activity = Start.launch();
        cell(activity, 1).itemView.performLongClick();

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle());
        ListAdapter items = menu.getListView().getAdapter();
        // There are exactly two items, wallpaper first and share second.
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        assertEquals("Share", items.getItem(1).toString());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Activity activity = Start.launch();
        // A tap on cell 2 must start the content screen with that position.
        cell(activity, 2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery170408_Content.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail here instead of reading as the first photo.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // The captured intent builds the content screen, just as the tap would start it.
        Activity content = Robolectric.buildActivity(Gallery170408_Content.class, started).setup().get();
        assertEquals(0, Start.awaitPictures(content.getWindow().getDecorView()));
        // The content screen's only view is its ImageView, which is the first child of
        // android.R.id.content.
        ViewGroup screen = content.findViewById(android.R.id.content);
        assertTrue(showsPhoto((ImageView) screen.getChildAt(0), PHOTOS[2]));
    }

    @Test
    public void shareHandsTheAssetToTheReceivingApp() throws Exception {
        Activity activity = Start.launch();
        choose(activity, 1, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset path that
        // openAssetFile strips of its leading slash.
        assertEquals("content://com.car.drifting.wallpaper.provider.FileAssetProvider/" + PHOTOS[1], uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        // The resolver routes getType to FileAssetProvider, which maps the .jpg name to
        // image/jpeg.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(assetBytes(PHOTOS[1]), in.readAllBytes());
        }
        try {
            // The appended segment makes a path that names no asset, so opening it must throw
            // FileNotFoundException.
            resolver.openInputStream(Uri.withAppendedPath(uri, "missing.jpg")).close();
            throw new AssertionError("a uri that names no asset opened");
        } catch (FileNotFoundException expected) {
            // no such asset
        }
    }
}
