/*
 * PlainTargetActivity with nothing added or overridden.
 */
package com.seltanex.soltefen.views.shop;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class ShopActivity extends PlainTargetActivity {

}
