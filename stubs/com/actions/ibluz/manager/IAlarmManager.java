/*
 * Stand-in for the speaker maker's SDK: the speaker's alarm list. See BluzManager.
 */
package com.actions.ibluz.manager;

import java.util.List;

public interface IAlarmManager {
    void set(BluzManagerData.AlarmEntry entry);

    List<BluzManagerData.AlarmEntry> getList();

    void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener);
}
