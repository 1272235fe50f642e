/*
 * Stand-in for Firebase ML Vision's label (com.google.firebase.ml.vision.label): a label's text
 * and its confidence, 0..1. The stand-in labeler makes none.
 */
package com.google.firebase.ml.vision.label;

public final class FirebaseVisionImageLabel {

    private final String text;
    private final float confidence;

    public FirebaseVisionImageLabel(String text, float confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }
}
