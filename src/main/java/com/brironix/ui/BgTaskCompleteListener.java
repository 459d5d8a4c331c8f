package com.brironix.ui;

/**
 * Implemented by the hosting HomeActivity so it is told when the latest-articles request has
 * finished, whether or not a result came back.
 */
public interface BgTaskCompleteListener {

    void taskComplete();
}
