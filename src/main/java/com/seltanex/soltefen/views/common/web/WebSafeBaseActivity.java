/*
 * Inherits PlainTargetActivity unchanged, so it lists its class name and extras.
 */
package com.seltanex.soltefen.views.common.web;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class WebSafeBaseActivity extends PlainTargetActivity {

}
