package com.seltanex.soltefen.views.auth.login.event;

/**
 * Posted when a sign-in finishes elsewhere, so the landing screen closes.
 */
public class LoginFinishEvent {
}
