package com.syvovio.apis.tools.asyncloader;

/**
	Binary semaphores - binary semaphores take non-negative integer
values, but only the two values 0 and 1 can be used, with semantics
similar to the counting semaphores.

Binary semaphores are treated slightly differently to counting
semaphores. The V operation is modified so that if the counter has a value of 1,
it keeps that value. Initializing a binary semaphore to a value
greater than 1 is an error. Whereas with a counting semaphores, the
precondition value greater or equal to zero (P shall only be called after the
sequence is open) must be met for any counting semaphores, but the
post-condition counter is set to 1 is only for binary semaphores,
meaning that calling the open operation on sequence which has already
been opened, has no effect.

Counting semaphores counter = x, allows x threads to get through. 
Binary semaphores counter = 1, allows 1 thread to get through (1x=x). 
*/

public final class BinarySemaphore extends Semaphore{
	/**
	 * Constructor of this class, using the default initial value of the
	 * semaphore.
	 */
	public BinarySemaphore(){
		super();
	}
	
	/**
	 * Constructor of this class. Initial value of the semaphore can be
	 * specified.
	 * 
	 * Precondition value should be zero or one.
	 * 
	 * @param initial
	 *            Initial value of the binary semaphore.
	 */
	public BinarySemaphore(int initial) {
		super(initial);
		// The check runs after super(initial), so the base constructor always sees the value
		// first; only values above 1 are rejected here, and 0 or a negative value passes.
		if( initial > 1) throw new IllegalArgumentException("initial > 1");
	}	

	/**
	 * V operation. The up() method is known as V (from the Dutch verhogen,
	 * "increase") or signal().
	 */
	@Override
	public final synchronized void V() {
		// V goes only to Vb in the superclass and is synchronized on this semaphore.
		super.Vb();
	}
}
