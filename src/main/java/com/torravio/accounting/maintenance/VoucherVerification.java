package com.torravio.accounting.maintenance;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Valida 1 registro a lo menos del detalle debe pertenecer a la oficina de la cabecera del comprobante
 * */
public class VoucherVerification extends MaintenanceCommand
{
    @Override
    public Detail executeNormal(Detail detail) throws Exception
    {
        Table tblDetail = detail.findTableByName("TCOMPROBANTESCONTABLESDETALLE");
        Table tblHeader = detail.findTableByName("TCOMPROBANTESCONTABLES");
        
        // A true result means no detail row matches the header's branch and office, so the voucher
        // is rejected.
        if(verifyCorrect(tblHeader, tblDetail)){
            throw new TorravioException("CTA029 ","POR LO MENOS UN REGISTRO DEL DETALLE DEBE CORRESPONDER A LA SUCURSAL Y OFICINA DE LA CABECERA DEL COMPROBANTE",new Object[] {});
        }
        
        return detail;
    }
    
    /**
     * Verifica si algun registro del detalle corresponde a la sucursal y oficina de la cabecera
     * @param pHeader Cabecera del comprobante
     * @param tblDetail Tabla de detalle
     * @return Retorna un true si ningun registro del detalle corresponde a la sucursal y oficina de la cabecera
     */
    private boolean verifyCorrect(Table pHeader, Table tblDetail) 
    {
        
        //Obtener la sucursal y oficina de la cabecera
        Field campoSucursal = pHeader.getRecords().iterator().next().findFieldByNameCreate("CSUCURSAL");
        String sucursal = campoSucursal != null && campoSucursal.getStringValue() != null ? campoSucursal.getStringValue() : null;
        
        Field campoOficina = pHeader.getRecords().iterator().next().findFieldByNameCreate("COFICINA");
        String oficina = campoOficina != null && campoOficina.getStringValue() != null ? campoOficina.getStringValue() : null;
        boolean verify = false;
        
        for (Record rec : tblDetail.getRecords())
        {   
            String csucursal= rec.findFieldByNameCreate("CSUCURSAL").getStringValue();
            String coficina= rec.findFieldByNameCreate("COFICINA").getStringValue();
            
            // A match on both branch and office ends the scan with false, meaning at least one
            // detail row belongs to the header's branch and office.
            // A row or a header without branch or office matches nothing.
            if(sucursal != null && oficina != null && sucursal.equals(csucursal) && oficina.equals(coficina)){
                  verify = false;
                  break;
             }
            else
                verify = true;
            
        }
        return verify;
    }

    @Override
    public Detail executeReverse(Detail detail) throws Exception
    {
        // Reversal of this validation is not supported and always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    
    
    
}
