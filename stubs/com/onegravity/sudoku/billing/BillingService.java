// Stand-in (stubs/) for the app store's in-app billing service: it never reports a purchase.
package com.onegravity.sudoku.billing;

import android.content.Context;

import com.onegravity.sudoku.billing.BillingConstants.ResponseCode;

/**
 * Stand-in for the app store's in-app billing service. Billing is supported, nothing has been
 * bought, and every purchase request ends cancelled: it never reports a purchase.
 */
public class BillingService {

	public static class RequestPurchase {
		public final String productId;

		RequestPurchase(String productId) {
			this.productId = productId;
		}
	}

	public BillingService(Context context) {}

	public void checkBillingSupported() {
		BillingRegistry.answer(new BillingRegistry.Answer() {
			public void to(BillingObserver observer) {
				observer.onBillingSupported(true);
			}
		});
	}

	/** answers OK with no purchase to restore */
	public void restoreTransactions() {
		BillingRegistry.answer(new BillingRegistry.Answer() {
			public void to(BillingObserver observer) {
				observer.onRestoreTransactionsResponse(ResponseCode.RESULT_OK);
			}
		});
	}

	/** @return true: the request was taken; it is answered as cancelled by the user */
	public boolean requestPurchase(String productId) {
		final RequestPurchase request = new RequestPurchase(productId);
		BillingRegistry.answer(new BillingRegistry.Answer() {
			public void to(BillingObserver observer) {
				observer.onRequestPurchaseResponse(request, ResponseCode.RESULT_USER_CANCELED);
			}
		});
		return true;
	}

}
