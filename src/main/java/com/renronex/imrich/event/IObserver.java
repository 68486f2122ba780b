/*
 * Callback through which Client hands each accepted reply to its observers.
 */
package com.renronex.imrich.event;

public interface IObserver {

	/** id is the request id, result the reply's flag and data its body. */
	void handleEvent(int id, int result, Object data);
}
