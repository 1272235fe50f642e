/*
 * An empty signal type with no fields or methods, built only by default construction.
 */
package com.seltanex.soltefen.views.familytree.create.event;

public class FinishAddBabyForRegisterActivityEvent {
}
