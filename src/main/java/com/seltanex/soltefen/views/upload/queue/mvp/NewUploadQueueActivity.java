/*
 * A PlainTargetActivity subclass that adds and overrides nothing, so it behaves exactly as its
 * parent.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class NewUploadQueueActivity extends PlainTargetActivity {

}
