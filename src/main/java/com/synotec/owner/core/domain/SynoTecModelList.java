package com.synotec.owner.core.domain;

import java.util.ArrayList;

/**
 * An ArrayList marked with ISynoTecModel, which makes it Serializable.
 */
@Deprecated
public class SynoTecModelList<T extends SynoTecModel> extends ArrayList<T> implements ISynoTecModel {

    private static final long serialVersionUID = 5259342344253771740L;

}
