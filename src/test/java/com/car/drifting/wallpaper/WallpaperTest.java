/*
 * Tests "Set as wallpaper" end to end: the storage permission check and its rationale dialog, then
 * copying the asset into a pictures folder. It then looks the copy up in the media store and
 * offers that uri to an ACTION_ATTACH_DATA chooser. When no chooser can start, the asset goes
 * straight to WallpaperManager, and a toast confirms it once ACTION_WALLPAPER_CHANGED arrives. The
 * helpers from GalleryIndexTest open the menu and compare bytes. mediaStoreAnswers fixes what
 * image queries return, and saved() names where a copy must land.
 */
package com.car.drifting.wallpaper;

import static com.car.drifting.wallpaper.GalleryIndexTest.PHOTOS;
import static com.car.drifting.wallpaper.GalleryIndexTest.assetBytes;
import static com.car.drifting.wallpaper.GalleryIndexTest.choose;
import static com.car.drifting.wallpaper.GalleryIndexTest.decoded;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** "Set as wallpaper" from the long-press menu: permission, copy, chooser and its fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * This is the permission the app needs before it writes the copy.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Copies go into a "Car Drifting Wallpaper" folder under the public pictures directory, and
     * saved("") names that folder itself.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Car Drifting Wallpaper/" + name);
    }

    /** A media store answer with one _ID column, set for the app's queries of its images. */
    private static RoboCursor mediaStoreAnswers(Activity activity, Object[]... rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_id"));
        cursor.setResults(rows);
        // Registered for the external images uri, so each query the app makes there gets these
        // rows; no rows means the copy is not listed yet.
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        return cursor;
    }

    private static Uri assertChooserOffersCopy(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri uri = attach.getData();
        // Whatever id the media store gave, the chooser is offered a media store image uri rather
        // than an asset provider uri.
        assertTrue(uri.toString(), uri.toString().startsWith("content://media/external/images/media/"));
        return uri;
    }

    @Test
    public void grantedCopiesThePhotoAndOffersItToTheChooser() throws Exception {
        // Granting the permission first skips the request and the rationale, so choosing the item
        // copies the photo at once.
        shadowOf(app).grantPermissions(PERMISSION);
        Activity activity = Start.launch();
        RoboCursor notListed = mediaStoreAnswers(activity);
        choose(activity, 1, R.string.photo_context_menu_wallpaper);

        // The first copy is wallpaper.jpg, holding the asset's exact bytes.
        assertArrayEquals(assetBytes(PHOTOS[1]), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertChooserOffersCopy(activity);
        // The app must close the cursor from its lookup.
        assertTrue(notListed.getCloseWasCalled());

        // With a row of id 7 the offered uri ends in 7, and this second copy next to wallpaper.jpg
        // is named wallpaper1.jpg.
        RoboCursor listed = mediaStoreAnswers(activity, new Object[]{7});
        choose(activity, 1, R.string.photo_context_menu_wallpaper);
        assertTrue(saved("wallpaper1.jpg").exists());
        assertEquals("content://media/external/images/media/7", assertChooserOffersCopy(activity).toString());
        assertTrue(listed.getCloseWasCalled());
    }

    @Test
    public void aCopyThatCannotBeWrittenIsToastedAsAFailure() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        File folder = saved("");
        // Creates the parent, then a plain file with the folder's name, so the folder can't be
        // created and writing the copy fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        Activity activity = Start.launch();
        choose(activity, 0, R.string.photo_context_menu_wallpaper);

        // No chooser starts, and a toast reports the failure instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() throws Exception {
        // The package manager is told to ask for a rationale, so choosing the item shows an
        // explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Activity activity = Start.launch();

        AlertDialog menu = choose(activity, 0, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rationale is a new dialog, not the menu.
        assertTrue(rationale != menu);
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        // The negative button must close the dialog without requesting the permission.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        choose(activity, 0, R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request uses code 2, which onRequestPermissionsResult is called with below.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void requestResultGoesOnOnlyWhenGranted() throws Exception {
        // With no grant and no rationale, choosing the item goes straight to the permission
        // request.
        Activity activity = Start.launch();
        choose(activity, 2, R.string.photo_context_menu_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities(); // the system's permission screen

        String[] permissions = {PERMISSION};
        // Both a denial and an empty result, as when a request is interrupted, must leave nothing
        // copied and nothing started.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, permissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());

        // Only a granted result goes on to copy the photo, for cell 2, which was chosen before the
        // request.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(assetBytes(PHOTOS[2]), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertChooserOffersCopy(activity);
    }

    @Test
    public void withoutAChooserTheAssetIsSetDirectlyAndThenToasted() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Activity activity = Start.launch();
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no toast for a change this app did not make", ShadowToast.getLatestToast());

        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // the chooser can't start and the direct setter runs.
        shadowOf(app).checkActivities(true);
        choose(activity, 0, R.string.photo_context_menu_wallpaper);
        // The system wallpaper has the asset's pixels, so the asset itself was set.
        assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
            .sameAs(decoded(PHOTOS[0])));
        // There is no toast yet, because the success toast waits for the change broadcast.
        assertNull(ShadowToast.getLatestToast());
        RoboMenuItem again = new RoboMenuItem(0); // the menu's item for cell 0 in group 1, "Set as wallpaper"
        again.setGroupId(1);
        // Records the asset manager's reference count before setting again, to show afterwards
        // that the second set closes what it opens.
        int openAssets = ReflectionHelpers.getField(activity.getAssets(), "mNumRefs");
        // Calling onContextItemSelected directly repeats the choice without opening the menu.
        activity.onContextItemSelected(again);
        assertEquals("set again with every asset closed", openAssets, (int) ReflectionHelpers.getField(activity.getAssets(), "mNumRefs"));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast appears only after the broadcast that follows the app's own change.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
