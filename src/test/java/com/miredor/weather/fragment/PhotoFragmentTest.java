/*
 * Robolectric tests of the photo tab. Each test starts with a PhotoFragment attached to a bare
 * FragmentActivity and a 400 by 300 red JPEG in the cache directory, which stands for what the
 * picker or camera returns. The tests cover results for request codes 11 (camera), 12 (picker) and
 * 13 (edit screen). They also cover the grid read from files/image/photo by reloadPhotos, and the
 * way from PhotoPreviewActivity's save to PhotoPreviewEditActivity's share and delete.
 */
package com.miredor.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.PhotoPreviewActivity;
import com.miredor.weather.PhotoPreviewEditActivity;
import com.miredor.weather.R;
import com.miredor.weather.StandIn;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.WeatherServer;

/** A picked picture through PhotoFragment, the watermark preview, the grid and the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private FragmentActivity host;
    /**
     * Added in showThePhotoTab with commitNow, so its view exists before any test body runs.
     */
    private PhotoFragment fragment;
    /**
     * A solid red picture, so a pixel read from a saved copy tells the photo apart from anything
     * drawn over it.
     */
    private File picked;

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void showThePhotoTab() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new PhotoFragment();
        // commitNow attaches the fragment at once, so getView is non-null right after setup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // What the picker hands back: a red picture on the device.
        picked = new File(context.getCacheDir(), "picked.jpg");
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private RecyclerView grid() {
        return fragment.getView().findViewById(R.id.photo_recycler_view);
    }

    /**
     * RecyclerView only creates child views when laid out, so this must run after each adapter
     * change before getChildCount or getChildAt.
     */
    private void layOutGrid() {
        grid().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid().layout(0, 0, 1080, 1000);
    }

    /**
     * The folder saved photos go to and reloadPhotos reads from; files there are named by a
     * millisecond time plus .jpg.
     */
    private File photoFolder() {
        return new File(context.getFilesDir(), "image/photo");
    }

    @Test
    public void aPickedImageOpensThePreview() {
        // Code 12 with RESULT_OK and a file uri is the picker's answer, and the preview gets the
        // picture's file path, not its uri.
        fragment.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(picked.getPath(), preview.getStringExtra("currentPhotoPath"));
    }

    @Test
    public void theCameraWritesIntoTheSharedFileThatThePreviewOpens() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        fragment.getView().findViewById(R.id.photo_add_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add icon shows its menu in a separate window, so the menu's view is the last one
        // added to the window manager.
        WindowManagerImpl windows = (WindowManagerImpl) host.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        shown.get(shown.size() - 1).findViewById(R.id.menu_camera_item).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Code 11 is the camera's request code, the same one fed back to onActivityResult below.
        assertEquals(11, camera.requestCode);
        // The camera app writes the picture into the file behind the FileProvider uri, then answers OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Removing the last segment leaves the FileProvider authority and the init_photo path, so
        // only the file name varies.
        assertEquals("content://com.miredor.weather.fileprovider/init_photo/", output.toString().replace(output.getLastPathSegment(), ""));
        // The test copies into files/initPhoto under the uri's file name, taking that folder as
        // the one behind the init_photo path.
        Files.copy(picked.toPath(), new File(context.getFilesDir(), "initPhoto/" + output.getLastPathSegment()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The camera answer carries no data, so the fragment must use the file it named in
        // EXTRA_OUTPUT.
        fragment.onActivityResult(11, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String path = shadowOf(host).getNextStartedActivity().getStringExtra("currentPhotoPath");
        // Equal lengths show the preview opens the copy the camera wrote.
        assertEquals(picked.length(), new File(path).length());
    }

    @Test
    public void theGridDeletesTheSelectedPhotosInEditMode() throws Exception {
        photoFolder().mkdirs();
        long now = System.currentTimeMillis();
        // Three photos one minute apart, named by their times, so the single file left at the end
        // can be predicted by name.
        for (long time : new long[]{now, now - 60000, now - 120000}) {
            Files.copy(picked.toPath(), new File(photoFolder(), time + ".jpg").toPath());
        }
        fragment.reloadPhotos(context);
        layOutGrid();
        View edit = fragment.getView().findViewById(R.id.edit);
        edit.performClick();
        // Idling runs the UI changes that edit mode posts, and the grid is laid out again so the
        // children reflect edit mode.
        shadowOf(Looper.getMainLooper()).idle();
        layOutGrid();
        List<View> photos = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            View image = grid().getChildAt(i).findViewById(R.id.iv_city_image);
            // Rows without an image, such as day headers, are skipped so only photo cells are
            // counted.
            if (image != null) photos.add(image);
        }
        assertEquals(3, photos.size());
        photos.get(0).performClick();
        photos.get(2).performClick();
        // In edit mode, clicks on photos select them and a second click on edit deletes the
        // selection, leaving only the middle timestamp's file whichever way the grid is sorted.
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList((now - 60000) + ".jpg"), Arrays.asList(photoFolder().list()));
        // Two items remain: one header and the one photo left.
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void aCancelledPickChangesNothing() {
        fragment.onActivityResult(12, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(host).getNextStartedActivity());
        // A cancelled pick leaves the grid empty and the empty-state icon shown.
        assertEquals(0, grid().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_photo_icon).getVisibility());
    }

    @Test
    public void savingWritesTheWatermarkedPhotoWhichTheEditScreenDeletes() throws Exception {
        StandIn.giveDeviceAnId(context);
        // Caches weather for city "2" as the location, which the preview reads to fill its
        // condition text.
        WeatherInfo2 located = CityWeatherManager.fetchAndAddLocation(context, Collections.singletonList("2"), null);
        Intent open = new Intent(context, PhotoPreviewActivity.class).putExtra("currentPhotoPath", picked.getPath());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, open).setup().get();
        assertEquals(located.getCurrentConditionsData().getWeather(),
                ((TextView) preview.findViewById(R.id.condition_text)).getText().toString());

        preview.findViewById(R.id.save_bt).performClick();
        // idleFor also runs tasks posted with a delay of up to 150 ms, which the save needs before
        // the preview finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(preview.isFinishing());
        File[] saved = photoFolder().listFiles();
        assertEquals(1, saved.length);
        // The saved picture is the preview with its watermark: the picture's red, and the info box
        // drawn over it.
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        View info = preview.findViewById(R.id.info_layout);
        // A point half way down from the top edge to the info box is above the box, so it stays
        // the picture's red.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, info.getTop() / 2)) > 220);
        // A point three pixels inside the box's top-left corner is much less red, showing the box
        // was drawn into the saved picture.
        assertTrue(Color.red(photo.getPixel(info.getLeft() + 3, info.getTop() + 3)) < 200);

        // The photo.update broadcast makes the tab reload: a day header and the photo.
        fragment.reloadPhotos(context);
        layOutGrid();
        assertEquals(2, grid().getAdapter().getItemCount());
        // Child 1 is the photo under the header at child 0; clicking it opens the edit screen for
        // a result with the photo's path.
        grid().getChildAt(1).findViewById(R.id.iv_city_image).performClick();
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(saved[0].getPath(), edit.getStringExtra("photoPath"));

        PhotoPreviewEditActivity editor = Robolectric.buildActivity(PhotoPreviewEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.photos_preview_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Share starts a chooser, and the intent inside it carries a FileProvider uri for the
        // photo.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.miredor.weather.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        editor.findViewById(R.id.photos_preview_delete).performClick();
        // ButterKnife's debounce turns clicks back on in a posted task.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved[0].exists());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Code 13 is the edit screen's result; passing it reloads the grid, which is now empty
        // because the file was deleted.
        fragment.onActivityResult(13, Activity.RESULT_OK, null);
        assertEquals(0, grid().getAdapter().getItemCount());
    }
}
