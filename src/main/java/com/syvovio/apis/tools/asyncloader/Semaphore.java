/*
 * Counting semaphore whose count is the value field, guarded by this object's monitor; subclasses
 * implement V by calling Vb or Vc.
 */
package com.syvovio.apis.tools.asyncloader;

/**
 * Semaphore on this object's monitor. P waits for a positive value and takes one; V is the
 * signal, which a subclass makes binary (Vb: the value becomes 1) or counting (Vc: one more).
 */
public abstract class Semaphore {
	protected int value;

	/** Starts at 0, so the first P waits for a signal. */
	public Semaphore() {
		this(0);
	}

	public Semaphore(int initial) {
		value = initial;
	}

	public abstract void V();

	/** Waits until the value is positive, then takes one; an interrupt ends the wait. */
	public synchronized void P() throws InterruptedException {
		// The condition is checked again after every wake-up, because notifyAll wakes every waiter
		// but only the first one to run finds a positive value.
		while (value <= 0) {
			wait();
		}
		value--;
	}

	protected synchronized void Vb() {
		value = 1;
		// All waiters are woken, but value is 1, so only one P gets through and the rest wait
		// again.
		notifyAll();
	}

	protected synchronized void Vc() {
		value++;
		// Only one unit was added, so waking a single waiter is enough.
		notify();
	}
}
