package com.elnoren.core.util;

/**
 * A task that tells the thread pool's factory whether its thread is a daemon and at which
 * priority it runs.
 */
public abstract class HBRunnable implements Runnable {

	private final boolean daemon;
	private final int priority;

	public HBRunnable(boolean daemon, int priority) {
		this.daemon = daemon;
		this.priority = priority;
	}

	public boolean isDaemon() {
		return daemon;
	}

	public int getPriority() {
		return priority;
	}
}
