/*
 * Carries one collection row between THAI_DBHelper and the recommendation code: a person's face
 * feature with age, gender, engine name and confidence. face_age stays nullable, like its column.
 */
package com.belvitro.db.entities;

/**
 * One collected face feature of a person (member id).
 */
public class THAI_CollectionEntity {
    public String person_id;
    public float[] face_feature;
    public Integer face_age;
    public String face_gender;
    public String scan_type;
    public int confidence;

    public THAI_CollectionEntity(String person_id, float[] face_feature, Integer face_age, String face_gender, String scan_type, int confidence) {
        this.person_id = person_id;
        this.face_feature = face_feature;
        this.face_age = face_age;
        this.face_gender = face_gender;
        this.scan_type = scan_type;
        this.confidence = confidence;
    }
}
