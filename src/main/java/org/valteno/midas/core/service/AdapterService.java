/*
 * Generic contract for accepting items of type L singly or as a list.
 */
package org.valteno.midas.core.service;

import java.util.List;

public interface AdapterService<L, H> {
	public void add(L entity);
	
	public void addAll(List<L> entity);
}
