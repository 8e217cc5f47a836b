// Stand-in (stubs/) for the app store's in-app billing service: it never reports a purchase.
package com.onegravity.sudoku.billing;

import android.app.Activity;
import android.os.Handler;

import com.onegravity.sudoku.billing.BillingConstants.PurchaseState;
import com.onegravity.sudoku.billing.BillingConstants.ResponseCode;

/**
 * Stand-in for the app store's in-app billing service: receives the service's answers on the
 * Handler it was made with.
 */
public abstract class BillingObserver {

	final Handler handler;

	public BillingObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, String orderId, boolean itemHasChanged);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(ResponseCode responseCode);

}
