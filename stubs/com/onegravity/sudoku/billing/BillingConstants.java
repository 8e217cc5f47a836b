package com.onegravity.sudoku.billing;

/**
 * Stand-in for the app store's in-app billing service: the constants of its answers.
 */
public final class BillingConstants {

	public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR }

	private BillingConstants() {}

}
