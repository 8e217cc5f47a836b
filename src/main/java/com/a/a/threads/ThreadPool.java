package com.a.a.threads;

import java.util.Iterator;
import java.util.Vector;

/**
 * Manages the Thread Pool.
 */
public final class ThreadPool {

	/**
	 * The initial capacity of the thread vectors.
	 */
	private int poolSize;
	
	/**
	 * The sleeping time of the WorkerThreads between two fetches of a Runnable
	 * if the TaskQueue is empty.
	 */
	private long sleepingTime;
	
	/**
	 * The Queue to hold assigned but not yet executed runnables
	 */
	private TaskQueue taskQueue;
	
	/**
	 * Stores the active threads.
	 */
	private Vector activeThreads;

	/**
	 * Stores the idle threads. Once a worker thread has finished executing a
	 * task it will be made inactive and will be stored in the idleThreads 
	 * Vector
	 */
	private Vector idleThreads;
	
	/**
	 * This Object is used to lock the WorkerThreads
	 */
	private Object lock = new Object();

	/**
	 * Default constructor. The sleeping time is set to 100 ms.
	 */
	public ThreadPool() {
		long sleepingTime = 100L;
		if ( sleepingTime < 1 ) throw new IllegalArgumentException("sleepingTime must be greater than 1");
		
		// Used only as the initial capacity of the two Vectors; the shown code sets no limit on
		// the number of workers.
		this.poolSize = 2;
		this.sleepingTime = sleepingTime;
		
		activeThreads = new Vector(poolSize);
		idleThreads = new Vector(poolSize);
		taskQueue = new TaskQueue();
	}
	
	/**
	 * Shutdown the thread pool. This terminates all worker threads and shuts
	 * down the <code>taskQueue</code>. The worker threads will terminate after
	 * their current <code>Runnable</code> is finished.
	 */
	public final void shutdown() {
		// Holding the lock keeps register, markIdle, markActive and removeThread from changing the
		// Vectors while they are being iterated.
		synchronized( lock ){
			Iterator ate = activeThreads.iterator();
			while (ate.hasNext()) {
				WorkerThread awt = (WorkerThread) ate.next();
				awt.terminate();
			}
			Iterator ite = idleThreads.iterator();
			while (ite.hasNext()) {
				WorkerThread awt = (WorkerThread) ite.next();
				awt.terminate();
			}
		}
		// Called after every worker is flagged, so workers blocked in take() wake up and leave
		// through CancelledException.
		this.taskQueue.shutdown();
	}	
	
    /**
     * Register a WorkerThread by adding it to the activeThreads vector
     */
    final void registerThread( WorkerThread thread ) {
    	synchronized( lock ){
    		activeThreads.addElement( thread );
    	}
    }
    
    /**
     * A WorkerThread is waiting for a new task.
     * This means the WorkerThread is removed from the activeThreads vector
     * and added to the idleThreads vector.
     * 
     * @param thread The WorkerThread that is idle.
     */
    final void markIdle( WorkerThread thread ){
    	synchronized( lock ){
    		// The move happens under one lock, so shutdown() always finds the thread in exactly
    		// one Vector.
    		activeThreads.removeElement( thread );
    		idleThreads.addElement( thread );
    	}
    }
    
    /**
     * Called after a task has run, which reverses markIdle.
     */
    final void markActive( WorkerThread thread ){
    	synchronized( lock ){
    		idleThreads.removeElement( thread );
    		activeThreads.addElement( thread );
    	}
    }

    /**
     * A WorkerThread decided to terminate because it didn't receive something
     * to do for some time. This is done to limit the resources needed by
     * WorkerThreads that aren't used.
     * <p>
     * The WorkerThread registering its commitment to terminate is removed
     * from the activeThreads and idleThreads vectors (leaving no reference to
     * it).  
     * 
     * @param thread The WorkerThread that is terminating.
     */
    final void removeThread( WorkerThread thread ) {
    	// Removed from both Vectors because the retiring thread may be in either one.
    	synchronized( lock ){
    		activeThreads.removeElement( thread );
    		idleThreads.removeElement( thread );
    	}
    }
   
}
