/*
 * Activity on the PlainTargetActivity base that declares no members of its own.
 */
package com.seltanex.soltefen.views.VideoSpace.removing;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class RemovingMomentsActivity extends PlainTargetActivity {

}
