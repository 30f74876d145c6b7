/*
 * Receives a request's answer, flagged when it comes from cache, or its error.
 */
package net.valvato.framework.asynctask;

public interface AsyncListener<T> {
	void onSucceed(T result, boolean isCache);

	void onFailed(String errMsg);

	void onProgressUpdate(T progress, boolean isOver);
}
