package com.belvitro.scan;

import android.content.Context;

import com.belvitro.db.entities.THAI_ScanFile;

import java.util.List;

/**
 * A face engine: one row per face found in the picture (see THAI_ScanFile).
 */
public interface THAI_IScanByXXX {
    void init(Context context);

    /**
     * @param orientation degrees the picture is rotated by, or null to read it from the file
     */
    List<THAI_ScanFile> scan(String filePath, Integer orientation);
}
