package com.myapp.cmain.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Spreads tasks over queues, each drained by its own worker thread. inlineMode is never set true
 * here, so submit always queues.
 */
public class TaskPool {

	private List queues;
	private boolean inlineMode;
	
	public TaskPool() {
		inlineMode = false;
		queues = new ArrayList();
		ensureQueueCount(1);
	}
	
	/**
	 * Cancelled tasks are purged first so they don't count toward size. On a tie the earlier queue
	 * wins.
	 */
	private TaskQueue selectQueue() {
		
		TaskQueue selected = null;
		for (Iterator i = queues.iterator(); i.hasNext(); ) {
			
			// drop cancelled tasks from this queue
			TaskQueue queue = (TaskQueue) i.next();			
			queue.purgeFailed();
			
			// select the queue with fewer tasks
			if (selected == null || queue.size() < selected.size()) {
				selected = queue;
			}
		}
		return selected;
	}
	
	// called by multiple worker threads:
	// do not use any non-volatile instance variable without synchronization
	
	final boolean runInline(NetworkTask task) {
		return task.execute();
	}
	
	public void ensureQueueCount(int count) {
		// Only grows; a smaller count removes nothing.
		if (queues.size() < count) {
			int requiredCount = count - queues.size();
			for (int i = 0; i < requiredCount; ++i) {
				TaskQueue queue = new TaskQueue(this);
				queues.add(queue);
			}
		}		
	}
	
	public void submit(NetworkTask task) {
		
		// Forcing IDLE lets even a finished or cancelled task run again.
		task.setStatus(NetworkTask.STATUS_IDLE);
		if (inlineMode) {
			runInline(task);
		} else {
			TaskQueue queue = selectQueue();
			if (queue != null) {
				queue.enqueueTask(task);
			}
		}
	}
}
