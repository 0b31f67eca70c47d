package com.myapp.cmain.network;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

// queue of tasks processed by a single worker thread that is started when a task is added and none is running

class TaskQueue extends ConcurrentLinkedQueue {

	/**
	 * Null while no worker runs; QueueWorker clears it once the queue is empty.
	 */
	Thread worker;
	private int seed;
	final TaskPool pool;
	
	public TaskQueue(TaskPool pool) {
		super();
		this.pool = pool;
		this.seed = new Random().nextInt();
	}
	
	// removes all cancelled tasks
	
	public void purgeFailed() {

		for (Iterator i = iterator(); i.hasNext(); ) {
			NetworkTask task = (NetworkTask) i.next();
			if (task.getStatus() == NetworkTask.STATUS_CANCELLED) {
				// This queue's iterator supports remove while the worker polls.
				i.remove();
			}
		}
	}
	
	public synchronized boolean enqueueTask(NetworkTask task) {

		boolean added = super.add(task);
		if (added && worker == null) {
			worker = new QueueWorker(this);
			worker.start();
		}
		return added;
	}
	
	/**
	 * Plain add() goes through enqueueTask, so a worker is started either way.
	 */
	@Override
	public boolean add(Object task) {
		return enqueueTask((NetworkTask) task);
	}
}
