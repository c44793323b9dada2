/*
 * Declares a final class that has no fields or methods.
 */
package com.telbeza.rbkube.puzzle;

public final class PuzzleUtils
{
}
