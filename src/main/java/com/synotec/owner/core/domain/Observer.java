/*
 * Callback receiving the changed Observable together with a data object.
 */
package com.synotec.owner.core.domain;

@Deprecated
public interface Observer {
	public void update(Observable observable, Object data);
}
