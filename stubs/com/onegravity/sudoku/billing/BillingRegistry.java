// Stand-in (stubs/) for the app store's in-app billing service: it never reports a purchase.
package com.onegravity.sudoku.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service: the observers that get its answers.
 */
public final class BillingRegistry {

	interface Answer {
		void to(BillingObserver observer);
	}

	private static final Set<BillingObserver> observers = new HashSet<BillingObserver>();

	private BillingRegistry() {}

	public static synchronized void register(BillingObserver observer) {
		observers.add(observer);
	}

	public static synchronized void unregister(BillingObserver observer) {
		observers.remove(observer);
	}

	/** posts the answer to each registered observer on its Handler */
	static synchronized void answer(final Answer answer) {
		for (final BillingObserver observer : observers) {
			observer.handler.post(new Runnable() {
				public void run() {
					answer.to(observer);
				}
			});
		}
	}

}
