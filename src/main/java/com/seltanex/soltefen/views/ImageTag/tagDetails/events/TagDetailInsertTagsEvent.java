/*
 * Empty event type; NTagDetailActivity receives it on the main thread.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.events;

public class TagDetailInsertTagsEvent {
}
