/*
 * Marker class with no fields; its type alone is the signal.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ToBabyDateJumpDialog {
}
