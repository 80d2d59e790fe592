package com.bk.machine.impl;

/**
 * Told which section of a CustomSeekbar a touch chose.
 */
public interface ResponseOnTouch {
    void onTouchResponse(int volume);
}
