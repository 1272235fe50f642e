package com.belvitro.db.entities;

/**
 * One face found in a picture, or one row with face_count 0 for a picture without faces. Every
 * row of a picture carries the picture's face count.
 */
public class THAI_ScanFile {
    public String path;
    public String scan_type;
    public int face_count;
    public float[] face_feature;
    public Integer face_age;
    public String face_gender;
    /** ms, 0 when unknown */
    public long date_taken;

    public THAI_ScanFile(String path, String scan_type, int face_count, float[] face_feature, Integer face_age, String face_gender, long date_taken) {
        this.path = path;
        this.scan_type = scan_type;
        this.face_count = face_count;
        this.face_feature = face_feature;
        this.face_age = face_age;
        this.face_gender = face_gender;
        this.date_taken = date_taken;
    }

    public String getPath() {
        return path;
    }
}
