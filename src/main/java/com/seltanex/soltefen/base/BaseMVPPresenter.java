/*
 * Marker interface for the presenter side of the MVP pairing; it declares no methods.
 */
package com.seltanex.soltefen.base;

public interface BaseMVPPresenter <T>{
}
