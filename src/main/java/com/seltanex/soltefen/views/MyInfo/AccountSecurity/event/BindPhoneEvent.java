package com.seltanex.soltefen.views.MyInfo.AccountSecurity.event;

/**
 * Posted when a phone number was bound to the account.
 */
public class BindPhoneEvent {
}
