/*
 * Carries an inherited id and a single showPrompt flag. In code it is created through builder(),
 * because the only constructor is private and takes a Builder.
 */
package com.synotec.owner.core.domain.requests;

import com.synotec.owner.core.domain.SynoTecModel;

public class Rate extends SynoTecModel {

    private boolean showPrompt;

    public static Builder builder() {
        return new Builder();
    }

    public boolean isShowPrompt() {
        return showPrompt;
    }

    public void setShowPrompt(boolean showPrompt) {
        this.showPrompt = showPrompt;
    }

    private Rate(Builder builder) {
        setShowPrompt(builder.showPrompt);
        setId(builder.id);
    }

    public final static class Builder {

        private Long id;
        /**
         * Stays false when showPrompt is never called before build.
         */
        private boolean showPrompt;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder showPrompt(boolean showPrompt) {
            this.showPrompt = showPrompt;
            return this;
        }

        public Rate build() {
            return new Rate(this);
        }
    }
}
