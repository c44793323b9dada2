package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: a call whose result arrives through a callback.
 */
public interface PendingResult {
	void setResultCallback(ResultCallback callback);
}
