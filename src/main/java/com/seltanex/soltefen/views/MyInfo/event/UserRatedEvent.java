package com.seltanex.soltefen.views.MyInfo.event;

/**
 * Posted when the user confirms or skips the rate screen.
 */
public class UserRatedEvent {
}
