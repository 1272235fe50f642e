/*
 * Has no fields; posting it closes CalendarPreviewActivity.
 */
package com.seltanex.soltefen.views.shop.calendar.event;

public class FinishCalendarPreviewActivityEvent {
}
