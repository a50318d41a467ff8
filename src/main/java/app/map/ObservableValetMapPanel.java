/*
 * Combines the valet map panel contract and Observer in one type.
 */
package app.map;

import com.synotec.owner.core.domain.Observer;

public interface ObservableValetMapPanel extends ValetMapPanel, Observer {}
