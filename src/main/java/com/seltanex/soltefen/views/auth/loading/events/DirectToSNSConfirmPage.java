package com.seltanex.soltefen.views.auth.loading.events;

/**
 * Sticky marker: the next LoginWithMailActivity opens straight on the SNS confirm page.
 */
public class DirectToSNSConfirmPage {
}
