/*
 * Contract for registering observers and notifying them of a change.
 */
package com.synotec.owner.core.domain;

public interface Observable {
	public void addObserver(Observer observer);
	
	public void notifyObservers();
}
