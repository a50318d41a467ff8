/*
 * A name and a text value with two ways in: the empty constructor plus setters, which lets a
 * persistence layer fill an instance field by field, and Builder, whose private constructor calls
 * the same setters. Unset fields stay null.
 */
package com.synotec.owner.core.domain.parameters;

/**
 * One backend configuration parameter, a name and its value as text. Stored in ParameterDatabase,
 * where the name is the key.
 */
public class Parameter {
    private String name;
    private String value;

    public Parameter() {
    }

    private Parameter(Builder builder) {
        setName(builder.name);
        setValue(builder.value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static final class Builder {
        private String name;
        private String value;

        public Builder() {
        }

        public Parameter build() {
            return new Parameter(this);
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder value(String val) {
            value = val;
            return this;
        }
    }
}
