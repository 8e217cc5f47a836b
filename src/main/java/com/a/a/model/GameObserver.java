package com.a.a.model;

/**
 * Told when an observed grid or cell has changed.
 */
public interface GameObserver
{
    void onGridChanged();
}
