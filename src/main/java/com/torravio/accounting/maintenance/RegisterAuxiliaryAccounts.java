/*
 * Starts the branch account registration in a background thread and returns the request at once,
 * before any account has been written.
 */
package com.torravio.accounting.maintenance;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Creacion de cuentas Auxiliares COntables
 * 
 */
public class RegisterAuxiliaryAccounts extends MaintenanceCommand {
    private static final long serialVersionUID = 1L;

    public Detail executeNormal(Detail detail) throws Exception {
        try {
            // The constructor runs here, in this thread, so an empty tc0 table becomes error
            // CTA027; failures inside the thread are only logged.
            RegisterAccountBranchesThread ra = new RegisterAccountBranchesThread(detail);
            new Thread(ra).start();
        }
        catch(Exception e) {
            throw new TorravioException("CTA027","ERROR AL EJECUTAR EL THREAD EN LA CREACION DE CUENTAS AUXILIARES",e,new Object[] {e.getMessage()});
        }

        return detail;
    }

    public Detail executeReverse(Detail detail) throws Exception {
        return detail;
    }
}
