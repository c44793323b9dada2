package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result, what a pending call delivers.
 */
public interface Result {
}
