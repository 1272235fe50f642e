/*
 * PlainTargetActivity with nothing added or overridden.
 */
package com.seltanex.soltefen.views.shop.product;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class ProductDetailActivity extends PlainTargetActivity {

}
