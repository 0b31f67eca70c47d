package com.myapp.cmain.network;

class QueueWorker extends Thread {

	final TaskQueue queue;
	
	QueueWorker(TaskQueue queue) {
		this.queue = queue;
	}

	public void run() {

		int attempts = 0;
		while (true) {
			
			NetworkTask task;
			// Looked at under the lock that enqueueTask takes, so a task added after the queue was
			// seen empty finds the worker field cleared and starts a fresh worker.
			synchronized (queue) {
				task = (NetworkTask) queue.peek();
				if (task == null) {
					queue.worker = null;
					break;
				}
			}
			
			// an idle task is executed; a task that fails or is not idle
			// is looked at up to three times before it is removed from the queue
			
			boolean requestToRemove;
			if (task.getStatus() == NetworkTask.STATUS_IDLE) {
				requestToRemove = !queue.pool.runInline(task);
			} else {
				requestToRemove = true;
			}
			// A success is removed at once. After a failure the status is no longer IDLE, so the
			// next two passes only count, and the third look removes it without running it again.
			if (requestToRemove && attempts <= 1) {
				attempts++;
			} else {
				// The task looked at, not the head: a purge may have removed it meanwhile.
				queue.remove(task);
				attempts = 0;
			}
		}
	}
}
