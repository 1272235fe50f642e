/*
 * Carries no data; its class alone is the whole message.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class RestoreCameraState {
}
