package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope: an access scope that the sign-in asks for.
 */
public final class Scope {
}
