/*
 * Has no data, so instances differ from each other only by identity.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

public class NodeRefreshEvent {
}
