package com.synotec.owner.core.domain;

import java.io.Serializable;

/*
    Serializable markers
 */
public interface ISynoTecModel extends Serializable {

}
