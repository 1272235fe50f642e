/*
 * Has no fields; posting it closes PhotoCardPreviewActivity.
 */
package com.seltanex.soltefen.views.shop.photocard.event;

public class FinishPhotoCardPreviewActivityEvent {
}
