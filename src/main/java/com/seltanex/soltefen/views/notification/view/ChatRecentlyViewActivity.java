/*
 * Adds nothing to PlainTargetActivity; all its behaviour comes from that parent.
 */
package com.seltanex.soltefen.views.notification.view;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class ChatRecentlyViewActivity extends PlainTargetActivity {

}
