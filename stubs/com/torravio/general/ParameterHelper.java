package com.torravio.general;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;

/** Stand-in for the core system's ParameterHelper: the company's system parameters (TPARAMETROSSISTEMACOMPANIA), written from this module's callers. */
public class ParameterHelper {

    private static final ParameterHelper INSTANCE = new ParameterHelper();

    public static ParameterHelper getInstance() {
        return INSTANCE;
    }

    /** The text of the company's current parameter, or null. */
    public String obtainParameterText(String name, Integer company) {
        Tsystemparametercompany parameter = (Tsystemparametercompany) Helper.getBean(Tsystemparametercompany.class,
                new TsystemparametercompanyKey(company, name, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
        return parameter == null ? null : parameter.getValortexto();
    }
}
