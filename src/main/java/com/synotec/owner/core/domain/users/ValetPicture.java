/*
 * An immutable holder of one path set in the constructor; the fixed serialVersionUID keeps its
 * serialized form readable.
 */
package com.synotec.owner.core.domain.users;

import java.io.Serializable;

/**
 * Where the valet's picture is served from.
 */
public class ValetPicture implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String path;

    public ValetPicture(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
