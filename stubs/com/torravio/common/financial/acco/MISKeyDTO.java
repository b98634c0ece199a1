package com.torravio.common.financial.acco;

import java.io.Serializable;

/** Stand-in for the core system's MISKeyDTO: the base of the MIS balance keys, written from this module's callers. */
public abstract class MISKeyDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract Integer getCsucursal();
}
