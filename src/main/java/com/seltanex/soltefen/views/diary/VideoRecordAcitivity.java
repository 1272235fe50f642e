package com.seltanex.soltefen.views.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;

/**
 * Records a video with the system camera into the camera folder and returns its path in
 * MediaStore.EXTRA_OUTPUT; nothing when no video was made.
 */
public class VideoRecordAcitivity extends Activity {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = savedInstanceState != null ? savedInstanceState.getString("path")
                : new File(FileUtils.getSystemCameraTakePhotoFilePath(), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        if (savedInstanceState == null) {
            Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(path))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (record.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(record, 1);
            } else {
                finish();
            }
        }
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
