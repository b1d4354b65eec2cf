// Replacement for TakePhoto's TakePhotoImpl (not served by any registry), written for this project from the app's
// calls: the system camera (through the app's FileProvider) or document picker, then an upright, compressed copy.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int CAPTURE = 0x7A01;
    private static final int PICK = 0x7A02;
    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private TakePhotoOptions options;
    private Uri captureUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this(TContextWrap.of(activity), listener);
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this(TContextWrap.of(fragment), listener);
    }

    private TakePhotoImpl(TContextWrap contextWrap, TakeResultListener listener) {
        this.contextWrap = contextWrap;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        try {
            Uri target = outPutUri;
            if ("file".equals(outPutUri.getScheme())) {
                Activity a = contextWrap.getActivity();
                target = FileProvider.getUriForFile(a, a.getPackageName() + ".fileprovider",
                        new File(outPutUri.getPath()));
            }
            captureUri = outPutUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contextWrap.startForResult(intent, CAPTURE);
        } catch (RuntimeException e) {
            listener.takeFail(new TResult(null), "cannot start the camera: " + e.getMessage());
        }
    }

    @Override
    public void onPickFromDocuments() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            contextWrap.startForResult(intent, PICK);
        } catch (RuntimeException e) {
            listener.takeFail(new TResult(null), "cannot start the picker: " + e.getMessage());
        }
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The showCompressDialog argument is ignored in this stub, so no dialog appears while the
        // image is compressed, unlike TakePhoto, which shows a progress dialog during compression
        // when it is true.
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        Uri uri = requestCode == CAPTURE ? captureUri : (data == null ? null : data.getData());
        TImage image;
        try {
            if (resultCode != Activity.RESULT_OK || uri == null) {
                throw new IOException("no image (result " + resultCode + ")");
            }
            File original = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToCache(uri);
            if (!original.isFile() || original.length() == 0) {
                throw new IOException("no image in " + original);
            }
            image = new TImage(original.getPath(), compressImage(original));
        } catch (Exception e) {
            listener.takeFail(new TResult(null), "cannot read the image: " + e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(image));
    }

    private File workFile(String prefix) {
        File dir = new File(contextWrap.getActivity().getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private File copyToCache(Uri uri) throws IOException {
        File file = workFile("pick_");
        try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    // Returns the path of an upright JPEG no larger than the max size (the original when it already is one).
    private String compressImage(File src) throws IOException {
        int degrees = options != null && options.isCorrectImage() ? exifDegrees(src) : 0;
        int max = compressConfig == null ? 0 : compressConfig.getMaxSize();
        if (degrees == 0 && (max <= 0 || src.length() <= max)) {
            return src.getPath();
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(src.getPath(), o);
        if (bm == null) {
            throw new IOException("cannot decode " + src);
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (max <= 0 || bytes.size() <= max || Math.max(bm.getWidth(), bm.getHeight()) <= 64) {
                break;
            }
            if (quality > 30) {
                quality -= 15;
            } else {
                bm = Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() * 3 / 4),
                        Math.max(1, bm.getHeight() * 3 / 4), true);
            }
        }
        File out = workFile("compress_");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }

    private static int exifDegrees(File file) {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
