package com.telbeza.rbkube;

/**
 * Declares no members; the click handling is in DialogHelper$1.
 */
public final class DialogHelper {
}
