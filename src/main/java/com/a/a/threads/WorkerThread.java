package com.a.a.threads;

public final class WorkerThread extends Thread
{
	/**
     * Indicates whether this WorkerThread is still running
     */
	private volatile boolean running;
	
	/**
     * The time the WorkerThread is sleeping if the TaskQueue is empty
     */
	private long sleepTime;
	
	/**
     * A reference to the task queue where the Runnables are stored
     */
	private TaskQueue queue;
	
	/**
     * A reference to the ThreadPool this Runnable object belongs to
     */
	private ThreadPool pool;
	
	WorkerThread(ThreadPool pool, TaskQueue queue, long sleepTime) {
		this.pool = pool;
		this.queue = queue;
		this.sleepTime = sleepTime;
		this.running = true;
	}
	
	@Override
	public final void run() {
		pool.registerThread(this);
		
	    try {
			// Worker Thread runs until terminate() was called
			while( running ) {
				
				// wait until there is something to do. Otherwise terminate worker
				int i;
				// Up to 101 sleeps of sleepTime each. i ends at -1 only if all of them pass with
				// the worker still running and the queue still empty.
				for( i=100; 
					 i>=0 && running && queue.isEmpty(); 
					 i-- )
				{
					try {
						sleep(sleepTime);
					} catch( InterruptedException e ) { 
						// nothing to do here as well
					}
				}
				
				// safe check again if i<0 to to be able to decide wether this
				// thread should retire
				if( i<0 ) { 
					// Leaves the pool before stopping, so shutdown() no longer iterates over this
					// thread.
					pool.removeThread(this); 
					terminate(); 
				}
				
				if( running ) {
					// Marked idle before blocking in take(), which can wait indefinitely.
					pool.markIdle(WorkerThread.this);
					// Wait for a runnable
					Runnable nextToRun = null;
					try {
						nextToRun = queue.take();
					} catch (CancelledException ee) {
						// The ThreadPool was terminated, so don't need to 
						// execute anything.
						break;
					}
					
					// Execute
					if( nextToRun != null ){
						try {
							nextToRun.run();
						} catch( RuntimeException x ){
							System.out.println("Uncaught Exception while executing Runnable: "+x.getMessage());
							x.printStackTrace();
						}
					}
					pool.markActive(WorkerThread.this);
				}
			}
	    } catch( Throwable x ){
			// Any other Throwable ends this worker's loop; it is only printed.
			System.out.println("Uncaught Exception while executing Runnable: "+x.getMessage());
			x.printStackTrace();
		}
	}

	/**
	 * Terminates this worker thread. The WorkerThread will stop as soon as it
	 * finishes the current task.
	 */
	final synchronized void terminate() {
		// By setting running to false the thread will stop working but not immediately.
		running = false;
		// interrupt() cuts a sleep short. A thread waiting in take() goes back to waiting unless
		// the queue itself has been shut down.
		interrupt();
	}
}
