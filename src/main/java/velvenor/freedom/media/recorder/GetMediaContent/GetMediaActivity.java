package velvenor.freedom.media.recorder.GetMediaContent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;

/**
 * Takes a photo with the system camera into the camera folder and returns its path in
 * MediaStore.EXTRA_OUTPUT ("output") under request code 8000. Nothing is returned when the camera
 * is left without a photo.
 */
public class GetMediaActivity extends Activity {
    public static final int REQUEST_CODE = 8000;
    private static final int CAPTURE = 1;
    private String path;

    /** count: how many photos the caller takes; one is taken. */
    public static void launchActivity(Activity activity, int count) {
        activity.startActivityForResult(new Intent(activity, GetMediaActivity.class), REQUEST_CODE);
    }

    /** For an avatar: one photo, answered like launchActivity. */
    public static void launchToSquareActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GetMediaActivity.class), REQUEST_CODE);
    }

    public static void launchToSquareActivity(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), GetMediaActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = savedInstanceState != null ? savedInstanceState.getString("path")
                : new File(FileUtils.getSystemCameraTakePhotoFilePath(), captureFileName()).getAbsolutePath();
        if (savedInstanceState == null) {
            Intent capture = new Intent(captureAction()).putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(path))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (capture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(capture, CAPTURE);
            } else {
                finish();
            }
        }
    }

    /** The system camera's action and the file it writes into the camera folder: a photo here. */
    protected String captureAction() {
        return MediaStore.ACTION_IMAGE_CAPTURE;
    }

    protected String captureFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && FileUtils.isFileExists(path))
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, path));
        finish();
    }
}
