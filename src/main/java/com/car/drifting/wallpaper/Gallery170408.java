/*
 * Shows the bundled gallery photos as a grid of square thumbnails, where tapping a tile opens the
 * detail screen and long-pressing offers "set as wallpaper" or "share". The item id of each
 * context menu entry carries the adapter position, and the group id picks the action. Setting a
 * wallpaper first checks the storage permission, then copies the full-size asset into the public
 * Pictures folder and registers it in the media store. It then offers it through an
 * ACTION_ATTACH_DATA chooser, falling back to streaming the asset straight into WallpaperManager.
 * The wallpaperPending flag links those direct writes to WallpaperChangedReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.car.drifting.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery170408 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so that the static nested PhotoViewHolder can read it when it decides which context
     * menu entries to add.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before any permission request, which is the only code that
     * onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;
    PhotoAdapter adapter;
    /**
     * Evaluated once when the class loads, and it gates the wallpaper menu entry, setWallpaper and
     * openWallpaperChooser alike.
     */
    private static boolean wallpaperEnabled = !AppFeatures.isWallpaperDisabled();
    /**
     * Keeps the chosen position across the asynchronous permission request, so the result callback
     * knows which photo to use.
     */
    private int selectedPosition;
    int startIndex = -1;
    private int lastIndex = -1;
    /**
     * Set true only just before a direct WallpaperManager.setStream call, and cleared on failure
     * or by the receiver, so only those writes produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * thumbnailSize and columnCount are computed in onCreate from the display size; layoutMode 1
     * selects the grid and 0 a single-column list.
     */
    private int thumbnailSize  = 0;
    private int columnCount  = 0;
    private int layoutMode  = 1;

    private Uri copyWallpaperToPictures(int position, boolean is_wallpaper) {
        final String assetPath = getAssetPath(position);
        Uri newUri = null;

        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);

            if (fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                // The extension keeps its leading dot, so appending it to a base name gives a full
                // file name.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // prepare file and directory names
                if (is_wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                      fileName = "image";
                      extension = ".jpg";
                    }
                }

                File dir = null;

                // prepare output directory
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // From FROYO on, the platform call supplies the public Pictures folder; older
                    // builds assemble the same Pictures/<folder> path under external storage by
                    // hand.
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Car Drifting Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                        "Pictures" + File.separator + "Car Drifting Wallpaper");
                }

                // If the folder cannot be created, opening the output stream below throws an
                // IOException, which the catch block handles like any failed copy.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // create output file
                String outFileUri = null;
                final String dirPath = dir.getAbsolutePath();
                if (dirPath != null) {
                    outFileUri = uniqueFileName(dirPath, fileName, extension);
                }

                if (outFileUri != null) {
                    newUri = Uri.parse(outFileUri);
                }

                // do the actual copying
                File outFile = null;
                if (newUri != null) {
                    outFile = new File(newUri.getPath());
                }
                if (outFile != null) {
                    try {
                        // AssetManager.openFd only opens assets stored uncompressed in the APK; a
                        // compressed one throws an IOException, which is logged here, and no uri is
                        // returned.
                        copyAsset(getResources().getAssets().openFd(assetPath), outFile);
                        // force media scanner update
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch (IOException e) {
                        // The partly written file is removed and null is returned, which callers
                        // turn into the "failed to set wallpaper" toast.
                        e.printStackTrace();
                        outFile.delete();
                        newUri = null;
                    }
                }
            }
        }

        return newUri;
    }

    // helper method for set as wallpaper action
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        // check if file exists in media store
        final String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // file already in media store, use its entry
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // The cursor is closed on both branches before any further resolver work.
            if (cursor != null) cursor.close();
            // file doesn't exist in media database, this creates the entry so we can use it
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return null;
    }

    private static String uniqueFileName(String dir, String base, String ext) {
        String nameNow = base + ext;
        File f = new File(dir, nameNow);

        int counter = 0;
        while (f.exists()) {
            counter++;
            nameNow = base + counter + ext;
            f = new File(dir, nameNow);
        }

        return "file://" + dir + File.separator + nameNow;
    }

    // helper method for copy asset operation
    private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to the full-size file in Gallery170408_photo_files under the
     * gallery asset folder, and returns "" for an empty entry. The same position also indexes the
     * adapter's thumbnail array, so both arrays must list the photos in the same order.
     */
    private String getAssetPath(int position) {
		String assetPath = "";
        String[] fileNames
            = getResources().getStringArray(R.array.Gallery170408_photo_files);
        if (!"".equals(fileNames[position])) {
            assetPath = "Gallery170408/gallery_0/" + fileNames[position];
        }
        return assetPath;
    }


    private void setWallpaper(int position) {
        if (wallpaperEnabled) {

            // Only builds older than GINGERBREAD without chooser support write the wallpaper
            // directly; every other case goes through openWallpaperChooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperSupport.supportsChooser()) {
                final String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast this write triggers is recognised by the receiver as ours.
                        wallpaperPending = true;
                        InputStream asset = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(asset);
                        } finally {
                            // The asset stream is closed even when setStream throws, and the
                            // IOException then reaches the catch block that shows the failure
                            // toast.
                            asset.close();
                        }
                    } catch (IOException e) {
						wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openWallpaperChooser(position);
            }
        }
    }

    /**
     * Copies the photo out of the APK, resolves its media store uri and offers it to any app that
     * accepts ACTION_ATTACH_DATA. If no chooser activity can start, it tries the alternative
     * setter and, as a last resort, streams the asset into WallpaperManager directly.
     */
    private void openWallpaperChooser(int position) {
        if (wallpaperEnabled) {
            final String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // wallpaperEnabled is already known to be true here, so the copy is always saved
                // under the "wallpaper" base name.
                Uri newUri = copyWallpaperToPictures(position, wallpaperEnabled);
                Uri photoUri = newUri == null ? null : findOrInsertMediaUri(this, new File(newUri.getPath()));

                // check that we got a uri for the photo
                if (photoUri != null) {
                    // set the intent type to of the photo we want to set
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app gets temporary read and write access to the media store
                    // entry through these grant flags.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasAlternativeSetter()) {
                            WallpaperSupport.openAlternativeSetter(this);
                        } else { // last fallback
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Same direct-write path as in setWallpaper: the pending
                                        // flag lets the receiver confirm success, and it is reset
                                        // if opening or streaming the asset fails.
                                        wallpaperPending = true;
                                        InputStream asset = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(asset);
                                        } finally {
                                            asset.close();
                                        }
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // ignored
                            }
                        }
                    }
                } else {
                    // Reached when the copy failed or the media store gave no uri, so the user
                    // still gets feedback.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {
            try {
                Class nextClass = Class.forName("com.car.drifting.wallpaper.Gallery170408_Content");
                Intent intent = new Intent(this, nextClass);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", position);

                ActivityLauncher.start(this, intent);
            } catch (ClassNotFoundException e) {
                // do nothing
            }
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170408_activity_title);
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return helper.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // The item id is the adapter position from onCreateContextMenu, so NO_POSITION means the
        // holder had no position when the menu opened.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        switch (groupId) {
            case 2:
                return true;

            case 1: // Save As Wallpaper
                if (wallpaperEnabled) {
                    // This code ties the request to case 2 in onRequestPermissionsResult, which
                    // calls setWallpaper again once permission is granted.
                    permissionRequestCode = 2;
                    selectedPosition = id; // remember the position of the image to use later
					if (ContextCompat.checkSelfPermission
						(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

						// When a rationale is due, the request is made only if the user presses OK
						// in the dialog; Cancel leaves the wallpaper unchanged.
						if (ActivityCompat
							.shouldShowRequestPermissionRationale
							(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message
								= getString (R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener
								= new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery170408.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										}
									}
								};

							AlertDialog.Builder builder
								= new AlertDialog.Builder(this);

							builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.create()
								.show();
						} else {
							ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								permissionRequestCode);
						}
					} else {
                        // If the permission is already held, the wallpaper is set at once with no
                        // callback round trip.
                        setWallpaper(selectedPosition);
					}
                }
                return true;
            case 3: // Share Image
                Intent share_intent = null;

                if (shareEnabled) {
                    // The stream uri is the provider authority followed by the same asset path
                    // that getAssetPath builds; the type is always image/jpeg, whatever the file
                    // extension.
                    share_intent = new Intent(android.content.Intent.ACTION_SEND);
                    share_intent.setType("image/jpeg");

                    final String sharePath = getAssetPath(id);
                    if (sharePath != "") {
                        share_intent.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.parse("content://com.car.drifting.wallpaper.provider.FileAssetProvider/" + sharePath)
                        );
                        share_intent = Intent.createChooser(share_intent,
                            getString(R.string.share_using));
                    } else {
                        // A position with an empty asset entry produces no intent, so nothing is
                        // started.
                        share_intent = null;
                    }
                }

                if (share_intent != null) {
                    startActivity(share_intent);
                }
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up a wallpaper changed listener broadcast receiver
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The start index is fetched only while it still holds the -1 sentinel.
        if (startIndex == -1) {
            startIndex = StartIndexProvider.getStartIndex(this);
        }
        initToolbar();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // size the thumbnails so that whole columns fill the screen width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example: a 1000x1900 display gives min(333, 633) = 333, and 1000/333 = 3 in
            // integer math. Because 1000/333.0 ≈ 3.003 is larger, the column count rises to 4, and
            // the recomputed size is 1000/4 = 250. A 1080x1920 display divides exactly and gives 3
            // columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputing from the final column count makes the columns together span the screen
            // width, apart from integer rounding.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize,
                this);

            // Spacing between tiles is added only in grid mode.
            if (layoutMode == 1) {
                final GridSpacingDecoration itemDecoration
					= new GridSpacingDecoration(this,
					4f);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

		AdBannerLoader.load
			(this, findViewById(R.id.contentAdLayout));
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: // Accept save wallpaper dialog
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending flag. Wallpaper
     * changes made elsewhere, or through the chooser, arrive while the flag is false and produce
     * no toast.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Adapter code

    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        /**
         * Holds the thumbnail file names from Gallery170408_photo_index_files, and its length is
         * the item count.
         */
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;
        private int thumbnailSize;
        int photoIndexFilesResId = R.array.Gallery170408_photo_index_files;

        /**
         * Reads the thumbnail list once at construction; thumbnailSize is passed on to every view
         * holder so the tiles match the computed grid.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder viewHolder, int position)
        {
            if (viewHolder != null && viewHolder.thumbnail != null) {
                final String photoFile = "Gallery170408/gallery_0/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, photoFile);
                // The tag records which asset path the view is waiting for. It is cleared as soon
                // as the cache returns a drawable, which is then shown directly.
                viewHolder.thumbnail.setTag(photoFile);
                // The load task is handed to the cache with the lookup, so a drawable that is not
                // cached yet can be loaded by the task instead of being set here.
                BitmapDrawable drawable = imageCache.getDrawable(photoFile, task);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each tile is inflated from index_grid_entry without being attached, since
            // RecyclerView adds it itself.
            View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            View.OnCreateContextMenuListener
        {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is wired up only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    final ViewGroup.LayoutParams thumb_params =
                        new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumb_params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it reflects the adapter's current
                    // state rather than the position at bind time.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes each menu item's id, and the group ids 1 and 3
                // match the cases in onContextItemSelected that read them back.
                int id = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    } // adapter code ends
}
