/*
 * Gives each model a Long id that starts at the NO_ID value, with equality and hash based on that
 * id alone for objects of exactly the same class.
 */
package com.synotec.owner.core.domain;

public abstract class SynoTecModel implements ISynoTecModel {

    private static final long serialVersionUID = 1L;
    private final static Long NO_ID = -1L;
    private Long id;

    {
        id = NO_ID;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object.getClass().equals(this.getClass())) {
            if (this == object) {
                return true;
            }
            // A null id on this object makes equals throw NullPointerException, which is caught
            // here, so the object compares unequal to everything but itself.
            try {
                final SynoTecModel synoTecModel = (SynoTecModel) object;
                return this.id.equals(synoTecModel.getId());
            } catch (final Exception e) {
                return false;
            }
        }
        return false;
    }

    public Long getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public boolean isValid() {
        return this.id != null && !SynoTecModel.NO_ID.equals(this.id);
    }

    public void setId(final Long id) {
        this.id = id;
    }

}
