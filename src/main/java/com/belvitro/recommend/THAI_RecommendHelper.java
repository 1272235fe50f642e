package com.belvitro.recommend;

import com.belvitro.THAI;
import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_CollectionEntity;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks cached pictures with faces for a person, from the person's collected features.
 */
public class THAI_RecommendHelper {
    public static final THAI_RecommendHelper instance = new THAI_RecommendHelper();

    /** Similarity at or above which two faces are the same person. */
    private static final float SAME_PERSON_RATE = 0.6f;

    /**
     * Pictures with faces taken after endDate, newest first, each once. With sbKey only faces that
     * match one of the person's features: similarity ≥ 0.6, or ≥ MIN_SIMILAR_RATE with the same
     * gender and an age within THAI.getSimilarAgeRange. age and gender, when given, must fit the
     * face too; singlePerson keeps pictures with exactly one face.
     */
    public List<THAI_ScanFile> getSBPhotos(String sbKey, Integer age, String gender, boolean singlePerson, long endDate, THAI_ScanType scanType) {
        List<THAI_CollectionEntity> features = sbKey == null ? null : THAI_DBHelper.instance.getPersonAllFeature(sbKey);
        Set<String> paths = new LinkedHashSet<>();
        List<THAI_ScanFile> result = new ArrayList<>();
        for (THAI_ScanFile f : THAI_DBHelper.instance.getPhotosWithFaces(scanType, endDate)) {
            if (singlePerson && f.face_count != 1) {
                continue;
            }
            if (age != null && (f.face_age == null || Math.abs(f.face_age - age) >= THAI.Companion.getSimilarAgeRange(age))) {
                continue;
            }
            if (gender != null && !gender.equals(f.face_gender)) {
                continue;
            }
            if (features != null && !matches(f, features)) {
                continue;
            }
            if (paths.add(f.path)) {
                result.add(f);
            }
        }
        return result;
    }

    private boolean matches(THAI_ScanFile face, List<THAI_CollectionEntity> features) {
        for (THAI_CollectionEntity feature : features) {
            float similarity = photoSimilarity(face.face_feature, feature.face_feature);
            if (similarity >= SAME_PERSON_RATE) {
                return true;
            }
            if (similarity >= THAI.MIN_SIMILAR_RATE && face.face_gender != null && face.face_gender.equals(feature.face_gender)
                    && face.face_age != null && feature.face_age != null
                    && Math.abs(face.face_age - feature.face_age) < THAI.Companion.getSimilarAgeRange(feature.face_age)) {
                return true;
            }
        }
        return false;
    }

    /** Cosine similarity of two features; 0 when either is missing or they differ in length. */
    public float photoSimilarity(float[] a, float[] b) {
        if (a == null || b == null || a.length != b.length || a.length == 0) {
            return 0;
        }
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        return na == 0 || nb == 0 ? 0 : (float) (dot / Math.sqrt(na * nb));
    }
}
