/*
 * Generic callback contracts carrying a typed result: success only, failure only, or both.
 */
package com.tellalin.sdk.listeners;

public interface Callbacks {

	interface WithOnlySuccess<T> {
		void onSuccess(T o);
	}

	interface WithOnlyFailure<T> {
		void onFailure(T o);
	}

	interface WithSuccessAndFailure<TS, TF> {
		void onSuccess(TS s);

		void onFailure(TF f);
	}
}
