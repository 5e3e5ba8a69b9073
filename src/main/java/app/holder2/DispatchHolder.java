/*
 * Holder that bundles a FirebaseAppRegistry, a Scheduler and two Dispatchers in final fields so
 * they travel as one value; it only stores the references given to its constructor.
 */
package app.holder2;

import dispatch.Dispatcher;

import registry.FirebaseAppRegistry;

import scheduling.Scheduler;

public final class DispatchHolder {
	public final FirebaseAppRegistry config;
	public final Scheduler scheduler;
	public final Dispatcher primaryDispatcher;
	public final Dispatcher secondaryDispatcher;

	public DispatchHolder(FirebaseAppRegistry firebaseAppRegistry, Scheduler scheduler, Dispatcher primary, Dispatcher secondary) {
		this.config = firebaseAppRegistry;
		this.scheduler = scheduler;
		this.primaryDispatcher = primary;
		this.secondaryDispatcher = secondary;
	}
}
