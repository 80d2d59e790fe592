/*
 * Stand-in for the speaker maker's SDK: the speaker's global state. See BluzManager.
 */
package com.actions.ibluz.manager;

public interface IGlobalManager {
    void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener);
}
