package com.syvovio.apis.tools.asyncloader;

/**
 * <p>
 * Ternary Semaphores take values between zero and n.
 * </p>
 * 
 * Note: Only the counting semaphore and ternary semaphores can be
 * initialized to values greater than 0, so the precondition of values
 * starting from 0 for binary semaphores, 0<2. Calling release on a ternary
 * semaphore with a count of 2 has no effect, meaning that if a massage in the
 * sequence has already been released, its release has no effect. The
 * difference from a counting semaphore is the release of a sequence after it
 * has already been opening, which results in the counter reverting to its
 * maximum value.
 * 
 */
public final class TernarySemaphore extends Semaphore {
	/**
	 * Constructor of this class, using the default initial value of the
	 * semaphore.
	 */
	public TernarySemaphore() {
		// The initial value comes from the base class; ChQueue creates its semaphore with this
		// constructor.
		super();
	}

	/**
	 * Constructor of this class. Initial value of the semaphore can be
	 * specified.
	 * 
	 * @param initial
	 *            Initial value of the semaphore. Note: The value initials are
	 *            integers. Normally we initial the semaphore value to 0; it is a
	 *            signal semaphore: blocked until another thread invokes up()
	 */
	public TernarySemaphore(int initial) {
		// Unlike BinarySemaphore, this constructor has no bound check; any value goes to the base
		// constructor.
		super(initial);
	}

	/**
	 * V operation, increase the value of semaphore. The up() method is
	 * known as V (from the Dutch verhogen, "increase") or signal().
	 */
	@Override
	public final synchronized void V() {
		// V goes only to Vc and is synchronized on this semaphore; ChQueue calls it once per
		// pushed item.
		super.Vc();
	}
}
