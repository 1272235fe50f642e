/*
 * Carries no data. AddTagActivity calls finish when it receives one.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

public class FinishPhotoGridEvent {
}
