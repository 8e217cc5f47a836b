package com.a.a.threads;

import java.util.LinkedList;

/**
 * This is the queue class for the thread pool. If there are no more tasks
 * left it waits with the thread execution until new tasks arrive or the
 * thread pool is shut down.
 */
final class TaskQueue  
{
	/**
	 * Indicates whether the queue is still running
	 */
	private boolean running;
	
	/**
	 * The actual queue object.
	 */
	private LinkedList queue;
	
	/**
	 * Default constructor
	 */
	TaskQueue() {
		this.running = true;
		this.queue = new LinkedList();
	}

	/**
	 * Take the first Runnable of a LinkedList and return it. If the queue is empty
	 * the TaskQueue will be locked until a new Runnable is added to the queue
	 * or the TaskQueue was terminated.
	 * 
	 * @throws CancelledException	the ThreadPool was terminated 
	 * @return	Runnable to be executed
	 */
	final synchronized Runnable take() throws CancelledException
    {
		// The condition is checked again after every wake-up, because an interrupt or notify can
		// arrive with no task queued.
		while( queue.size() == 0 && running ) {
			try {
				wait();
			} catch (InterruptedException e) {
				// ignore, the loop checks whether the queue is still running
			}
		}
		// After shutdown the queue hands out no further tasks and every caller gets the exception.
		if( !running ) throw new CancelledException();
        return (Runnable) queue.removeFirst();
    }

	/**
	 * Indicates if this TaskQueue is empty
	 * 
	 * @return <code>true</code> if the TaskQueue is empty, <code>false</code>
	 * 			otherwise.
	 */
	final synchronized boolean isEmpty()
    {
		return queue.isEmpty();
    }

    /**
     * Shuts down this TaskQueue. This means notify all locking threads so they
     * can realize that the TaskQueue has been shut down and clear the internal
     * LinkedList queue.
     */
    final synchronized void shutdown()
    {
    	running = false;
    	queue.clear();
    	// Wakes every thread blocked in take() so each one sees running == false and throws
    	// CancelledException.
    	notifyAll();
    }
}
