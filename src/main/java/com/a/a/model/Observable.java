/*
 * Keeps a listener list that is created on first use and calls onGridChanged on each listener when
 * notified, unless notifications are suspended. suspend and resume nest through a counter, so with
 * balanced pairs only the outermost resume(true) actually notifies.
 */
package com.a.a.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class Observable
{
  private transient ArrayList listeners;
  transient int suspendCount;

  public final synchronized void addListener(GameObserver listener)
  {
    ensureListeners();
    this.listeners.add(listener);
  }

  public final synchronized void removeListener(GameObserver listener) {
    ensureListeners();
    this.listeners.remove(listener);
  }

  /**
   * Listeners run while this object's lock is held, in the order they were added.
   */
  public final synchronized void notifyListeners() {
    ensureListeners();
    if (this.suspendCount == 0)
      try {
        for (Iterator i = this.listeners.iterator(); i.hasNext(); ) {
          GameObserver listener = (GameObserver)i.next();
          listener.onGridChanged();
        }
      }
      catch (NoSuchElementException localNoSuchElementException)
      {
      }
  }

  public final synchronized void suspend()
  {
    // the lazy set-up zeroes the count, so it must run before the count is raised
    ensureListeners();
    this.suspendCount += 1;
  }

  public final synchronized void resume(boolean notify) {
    // Each resume must pair with an earlier suspend, and notifications go out only once the count
    // is back at zero.
    this.suspendCount -= 1;
    if (notify) notifyListeners();
  }

  private synchronized void ensureListeners() {
    if (this.listeners == null) {
      this.suspendCount = 0;
      this.listeners = new ArrayList();
    }
  }
}
