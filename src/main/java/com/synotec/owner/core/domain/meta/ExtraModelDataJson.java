/*
 * Lets a reply expose a typed payload through getModel alongside its isOK success check.
 */
package com.synotec.owner.core.domain.meta;

public interface ExtraModelDataJson<T>
{
    public T getModel();

    public boolean isOK();
}
