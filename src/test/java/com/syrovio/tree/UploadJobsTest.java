/*
 * Covers adding pictures to a match from the my-matches list, with the album as one source and the
 * camera as the other. A picked or taken picture goes to RotationAngleActivity. That screen
 * returns result code 1001 with an "imgPath" extra, and UpImageActivity uploads that path. An
 * empty path uploads nothing. The type passed to openUpload sets the limit: "0" allows three
 * pictures and "1" allows one. The add tile is the grid's last item, and it is hidden once the
 * limit is reached.
 */
package com.syrovio.tree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.activity.MyMatchActivity;
import com.syrovio.tree.activity.RotationAngleActivity;
import com.syrovio.tree.activity.UpImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadJobsTest extends AppTestCase {

    /** J28 (and B4): a picture from the album, turned a quarter, uploaded, seen on the next load, deleted. */
    @Test
    public void uploadsARotatedAlbumPictureAndDeletesIt() throws Exception {
        MyMatchActivity matches = MatchJobsTest.openMyMatches(this);
        UpImageActivity screen = openUpload(matches, "0");
        assertEquals("圖片：(最多上傳3張，每張不超過1M)", text(screen.findViewById(android.R.id.content), R.id.tv_tip));
        RecyclerView grid = screen.findViewById(R.id.rv);
        // Two tiles here, so the add tile is at index 1.
        assertEquals(2, count(grid));

        item(grid, 1).performClick();
        clickInDialog("從相冊選擇");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 40x20 JPEG in the app's external Pictures folder, which the FileProvider serves under
        // the "pictures" path.
        File file = picture(screen, "album.jpg", 40, 20);
        Uri picked = FileProvider.getUriForFile(screen, "com.syrovio.tree.fileprovider", file);
        assertEquals("content://com.syrovio.tree.fileprovider/pictures/album.jpg", picked.toString());
        // Returns the picked content URI as the album's result.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        RotationAngleActivity rotate = startNext(RotationAngleActivity.class);
        // Turning the picture a quarter swaps its sides, so 40x20 becomes 20x40.
        assertEquals("40x20", shownSize(rotate));
        click(rotate.findViewById(android.R.id.content), R.id.tv_90);
        assertEquals("20x40", shownSize(rotate));
        withText(rotate.getWindow().getDecorView(), "保存").performClick();
        assertEquals("是否保存圖片|取消|確定|", dialogText());
        clickInDialog("確定");
        // Saving writes a new file ending in photo.jpg and returns it with code 1001, which the
        // upload screen expects.
        Intent saved = shadowOf(rotate).getResultIntent();
        assertEquals(1001, shadowOf(rotate).getResultCode());
        assertTrue(saved.getStringExtra("imgPath").endsWith("photo.jpg"));
        assertTrue(new File(saved.getStringExtra("imgPath")).length() > 0);
        // The rotation screen's own intent serves as the request, so the result reaches the upload
        // screen.
        shadowOf(screen).receiveResult(rotate.getIntent(), 1001, saved);
        waitFor("upload", () -> dialogText().equals("上載成功|確定|"));
        // The uploaded picture takes index 1 and pushes the add tile to index 2.
        assertEquals(3, count(grid));
        assertEquals(View.VISIBLE, item(grid, 1).findViewById(R.id.img_del).getVisibility());

        // Reopening loads the grid from the server, so the three tiles show the upload was stored.
        UpImageActivity again = openUpload(start(MyMatchActivity.class), "0");
        RecyclerView grid2 = again.findViewById(R.id.rv);
        assertEquals(3, count(grid2));
        click(item(grid2, 1), R.id.img_del);
        waitFor("delete", () -> count(grid2) == 2);
        // A third fresh load confirms the delete reached the server rather than only the shown
        // grid.
        assertEquals(2, count(((RecyclerView) openUpload(start(MyMatchActivity.class), "0").findViewById(R.id.rv))));
    }

    /** J28 rules: the camera waits for its permission, leaving the turn screen uploads nothing, one picture at most. */
    @Test
    public void cameraAsksForItsPermissionAndTheGridKeepsToItsLimit() throws Exception {
        UpImageActivity screen = openUpload(MatchJobsTest.openMyMatches(this), "1");
        assertEquals("圖片：(最多上傳1張，每張不超過1M)", text(screen.findViewById(android.R.id.content), R.id.tv_tip));
        RecyclerView grid = screen.findViewById(R.id.rv);
        item(grid, 0).performClick();
        clickInDialog("拍照");
        // Taking a photo first requests the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The capture intent must not start before the permission is granted.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Granted from here on, so takePhoto's camera start goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // left without saving: nothing goes up
        RotationAngleActivity rotate = takePhoto(screen, grid);
        // The title bar's left action leaves without saving.
        titleAction(root(rotate), Gravity.LEFT).performClick();
        assertEquals("", shadowOf(rotate).getResultIntent().getStringExtra("imgPath"));
        shadowOf(screen).receiveResult(rotate.getIntent(), 1001, shadowOf(rotate).getResultIntent());
        idle();
        // No dialog, so no upload started.
        assertEquals("", dialogText());

        // saved unturned: the photo itself goes up
        rotate = takePhoto(screen, grid);
        String taken = rotate.getIntent().getStringExtra("img");
        withText(rotate.getWindow().getDecorView(), "保存").performClick();
        // Saving without turning returns the path of the taken photo itself, not a new file.
        assertEquals(taken, new File(shadowOf(rotate).getResultIntent().getStringExtra("imgPath")).getPath());
        shadowOf(screen).receiveResult(rotate.getIntent(), 1001, shadowOf(rotate).getResultIntent());
        waitFor("upload", () -> dialogText().equals("上載成功|確定|"));
        clickInDialog("確定");
        assertEquals(2, count(grid));
        // At the one-picture limit the add tile's image is hidden, and tapping it opens no dialog.
        assertEquals(View.GONE, item(grid, 1).findViewById(R.id.img).getVisibility());
        item(grid, 1).performClick();
        assertEquals("", dialogText());
    }

    private UpImageActivity openUpload(MyMatchActivity matches, String type) {
        RecyclerView rows = MatchJobsTest.page(matches, type).findViewById(R.id.rv);
        // Waits until the list has loaded its single match.
        waitFor("my matches", () -> count(rows) == 1);
        click(item(rows, 0), R.id.tv_upImg);
        return startNext(UpImageActivity.class);
    }

    /** 拍照 on the add tile; the camera writes its picture where the app asked and reports success. */
    private RotationAngleActivity takePhoto(UpImageActivity screen, RecyclerView grid) throws Exception {
        item(grid, 0).performClick();
        clickInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must write into the app's camera folder exposed by the FileProvider.
        assertTrue(out.toString().startsWith("content://com.syrovio.tree.fileprovider/pictures/aretree/camera/"));
        try (OutputStream stream = screen.getContentResolver().openOutputStream(out)) {
            // A 30x60 JPEG written to the requested output, as a camera app would.
            Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // The data is null because, with EXTRA_OUTPUT set, the picture is read from the requested
        // file and not from the result.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return startNext(RotationAngleActivity.class);
    }

    private static File picture(Activity activity, String name, int width, int height) throws Exception {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return file;
    }

    private static String shownSize(RotationAngleActivity rotate) {
        // Reads the bitmap the rotation screen is showing, so its sides reflect any turn applied.
        Bitmap shown = ((BitmapDrawable) ((ImageView) rotate.findViewById(R.id.img)).getDrawable()).getBitmap();
        return shown.getWidth() + "x" + shown.getHeight();
    }
}
