/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

public class AddNewTagEvent {
}
