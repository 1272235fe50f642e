/*
 * PlainTargetActivity with nothing added or overridden.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class OrderDetailsActivity extends PlainTargetActivity {

}
