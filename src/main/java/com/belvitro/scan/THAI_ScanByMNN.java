package com.belvitro.scan;

import android.content.Context;

import com.belvitro.db.entities.THAI_ScanFile;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the MNN face model (native), which can't be had here: it finds no faces, so every picture scans as one
 * row with face_count 0.
 */
public class THAI_ScanByMNN implements THAI_IScanByXXX {
    @Override
    public void init(Context context) {
    }

    @Override
    public List<THAI_ScanFile> scan(String filePath, Integer orientation) {
        return Collections.singletonList(new THAI_ScanFile(filePath, THAI_ScanType.MNN.name(), 0, null, null, null, 0));
    }
}
