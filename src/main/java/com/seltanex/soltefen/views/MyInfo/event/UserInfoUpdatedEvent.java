package com.seltanex.soltefen.views.MyInfo.event;

/**
 * Posted when the user's own info changed.
 */
public class UserInfoUpdatedEvent {
}
