/*
 * Callback contract for a background task's lifecycle, each event tagged with an integer task
 * code.
 */
package org.valteno.midas.core.service;

public interface TaskService<R> {
	public void onExecute(int taskCode);
	
	public void onSuccess(int taskCode, R result);
	
	public void onError(int taskCode, String error);
	
	public void onCancel(int taskCode, String error);
}
