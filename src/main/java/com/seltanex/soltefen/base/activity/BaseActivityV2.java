package com.seltanex.soltefen.base.activity;

/**
 * The base of the newer screens; same hooks and helpers as AppCompatBaseActivity.
 */
public abstract class BaseActivityV2 extends AppCompatBaseActivity {
}
