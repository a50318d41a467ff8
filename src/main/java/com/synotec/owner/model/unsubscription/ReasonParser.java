/*
 * Holds one parsed reason entry, and getItem turns it into a Reason that carries only its id and
 * name.
 */
package com.synotec.owner.model.unsubscription;

import com.synotec.owner.model.ParserContract;

public class ReasonParser implements ParserContract<Reason> {

    public Integer id;
    public String name;
    public String description;

    @Override
    public Reason getItem() {
        return new Reason.Builder()
                .id(this.id)
                .name(this.name)
                .build();
    }
}
