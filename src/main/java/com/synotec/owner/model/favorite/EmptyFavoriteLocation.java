/*
 * Placeholder favorite that carries only a type and no position; compareTo always answers -1, so
 * it ranks before any address it is compared against.
 */
package com.synotec.owner.model.favorite;

import com.synotec.owner.model.SynoTecAddress;
import com.google.gson.Gson;

public class EmptyFavoriteLocation extends FavoriteLocation {

    public EmptyFavoriteLocation(Type type) {
        super(type);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public int compareTo(SynoTecAddress another) {
        return -1;
    }
}
