/*
 * Activity on the PlainTargetActivity base that declares no members of its own.
 */
package com.seltanex.soltefen.views.VideoSpace;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class VIPRefundActivity extends PlainTargetActivity {

}
