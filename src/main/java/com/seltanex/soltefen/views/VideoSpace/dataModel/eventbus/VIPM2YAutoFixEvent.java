/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus;

public class VIPM2YAutoFixEvent {
}
