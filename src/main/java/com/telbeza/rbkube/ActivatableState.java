/*
 * Holds an active flag that subclasses set and callers read or clear.
 */
package com.telbeza.rbkube;

public abstract class ActivatableState {
    protected boolean active = false;

    public void reset() {
    }

    public final boolean isActive() {
        return active;
    }

    public void deactivate() {
        active = false;
    }
}
