// Stand-in (stubs/) for the app store's in-app billing service: it never reports a purchase.
package com.onegravity.sudoku.billing;

/**
 * Stand-in for the app store's in-app billing service: the constants of its answers.
 */
public final class BillingConstants {

	/** no state: the stand-in never reports a purchase state change */
	public enum PurchaseState {}

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED }

	private BillingConstants() {}

}
