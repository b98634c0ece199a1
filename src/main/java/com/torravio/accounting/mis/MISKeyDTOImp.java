/*
 * Mutable key of nine fields read and written through plain accessors. prevKey derives a copy
 * dated one day earlier, leaving the receiver's own date as it was.
 */
package com.torravio.accounting.mis;

import com.torravio.common.financial.acco.MISKeyDTO;
import com.torravio.util.Clonador;

import java.sql.Date;
import java.util.GregorianCalendar;

public class MISKeyDTOImp extends MISKeyDTO {

	/**
	 * Fixed serial version, so serialized instances keep the same version identifier.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ccuenta;
    private String cgrupobalance;
    private String codigocontable;
    private Integer cpersona_compania;
    private Integer csucursal;
    private Integer coficina;
	private String ctiposaldocategoria;
    /**
     * prevKey reads this date, so it must be set before prevKey is called, or the calendar
     * receives null.
     */
    private Date fcontable;
    private Integer subcuenta;

    public String getCcuenta() {
        return ccuenta;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public String getCodigocontable() {
        return codigocontable;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    /**
     * Overrides the MISKeyDTO accessor, so callers that hold a MISKeyDTO reference get this field.
     */
    @Override
    public Integer getCsucursal() {
        return csucursal;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    /**
     * Devuelve una copia de la llave con la fecha contable del dia anterior.
     */
    public MISKeyDTO prevKey() {
        // The date is changed on the object returned by Clonador.clonar, and the cast requires
        // that object to be a MISKeyDTOImp.
        MISKeyDTOImp k = (MISKeyDTOImp) Clonador.clonar(this);
        // The calendar uses the default time zone and locale.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(k.getFcontable());
        // Adding -1 to DAY_OF_MONTH rolls across month and year boundaries, e.g. 1 March becomes
        // the last day of February and 1 January becomes 31 December of the prior year.
        gc.add(GregorianCalendar.DAY_OF_MONTH, -1);
        // A new java.sql.Date is built from the calendar's millisecond instant and stored on the
        // copy.
        k.setFcontable(new Date(gc.getTimeInMillis()));
        return k;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public void setCgrupobalance(String cgrupobalance) {
        this.cgrupobalance = cgrupobalance;
    }

    public void setCodigocontable(String codigocontable) {
        this.codigocontable = codigocontable;
    }

    public void setCpersona_compania(Integer cpersonaCompania) {
        cpersona_compania = cpersonaCompania;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public void setCtiposaldocategoria(String ctiposaldocategoria) {
        this.ctiposaldocategoria = ctiposaldocategoria;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public void setSubcuenta(Integer subcuenta) {
        this.subcuenta = subcuenta;
    }

	public void setCoficina(Integer coficina) {
		this.coficina = coficina;
	}

	public Integer getCoficina() {
		return coficina;
	}

}
