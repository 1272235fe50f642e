package velvenor.freedom.os.io;

import android.os.Environment;

import com.soltefen.thcommon.app.BaseApplication;

import java.io.File;

/**
 * The app's folders: cache, upload scratch, its own media folder and the public camera folder.
 */
public class IOHelper {

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Ends with "/". */
    public static String getCacheFolder() {
        return dir(BaseApplication.getInstance().getCacheDir()) + "/";
    }

    /** Compressed copies waiting for upload. */
    public static String getTmpUploadFilePath(String name) {
        return dir(new File(BaseApplication.getInstance().getCacheDir(), "upload")) + "/" + name;
    }

    /** Media the app saves for the user. */
    public static String getBBMediaFolder() {
        return dir(new File(BaseApplication.getInstance().getExternalFilesDir(null), "media"));
    }

    /** A file in the public camera folder; unique adds the time so nothing is overwritten. */
    public static String getDCIMPath(String name, boolean unique) {
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return dir(dcim) + "/" + (unique ? System.currentTimeMillis() + "_" : "") + name;
    }
}
