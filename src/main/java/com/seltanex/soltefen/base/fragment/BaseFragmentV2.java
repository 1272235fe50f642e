package com.seltanex.soltefen.base.fragment;

/**
 * The base of the newer fragments; same hooks as FragmentBase.
 */
public abstract class BaseFragmentV2 extends FragmentBase {
}
