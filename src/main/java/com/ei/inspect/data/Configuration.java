package com.ei.inspect.data;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * Settings entity. The id has no generation strategy, so it must be set before the entity is
 * persisted.
 */
@Entity
public class Configuration {
	@Id
	protected Integer id;
	/**
	 * The paddings and lengths are plain ints, so a new object that never had them set reads 0 for
	 * each.
	 */
	protected int sameSectorAppointmentPadding;
	protected int differentSectorAppointmentPadding;
	protected int residentialAppointmentLength;
	protected int residentialRentalAppointmentLength;
	protected int commercialAppointmentLength;
	protected int businessRentalAppointmentLength;
	protected int industrialAppointmentLength;
	protected int residentialApartmentAppointmentLength;
	protected int taxFreeAppointmentLength;
	
	
	
	/**
	 * A new object starts with lateral inspection off. PublicHandle reads this through
	 * getUseLateralInspection to set showLateral on the resident home page.
	 */
	protected boolean useLateralInspection = false;

	
	/**
	 * Mapped as a large object so long header text is not limited by the default string column
	 * length.
	 */
	@Lob
	protected String reportHeader;
	
	@Lob
	protected String reportSubhead;
	
	/**
	 * Served as is from /js/configuration.js by PublicHandle, so the text must stay valid
	 * JavaScript. The default assigns window.inspectConfig with showLaterals set to true.
	 */
	@Lob
	protected String inspectionConfiguration = "window.inspectConfig = {\n" + 
			"\tshowLaterals: true\n" + 
			"}";
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public int getSameSectorAppointmentPadding() {
		return sameSectorAppointmentPadding;
	}
	/**
	 * number of minutes left before an appointment that we want
	 * to have left unreserved to allow the user time to drive between the sectors
	 * @param sameSectorAppointmentPadding
	 */
	public void setSameSectorAppointmentPadding(int sameSectorAppointmentPadding) {
		this.sameSectorAppointmentPadding = sameSectorAppointmentPadding;
	}
	public int getDifferentSectorAppointmentPadding() {
		return differentSectorAppointmentPadding;
	}
	/**
	 * number of minutes left before an appointment that we want
	 * to have left unreserved to allow the user time to drive between the sectors
	 * @param differentSectorAppointmentPadding
	 */
	public void setDifferentSectorAppointmentPadding(int differentSectorAppointmentPadding) {
		this.differentSectorAppointmentPadding = differentSectorAppointmentPadding;
	}
	public int getResidentialAppointmentLength() {
		return residentialAppointmentLength;
	}
	/**
	 * how long we expect a residential inspection to take
	 * @param residentialAppointmentLength
	 */
	public void setResidentialAppointmentLength(int residentialAppointmentLength) {
		this.residentialAppointmentLength = residentialAppointmentLength;
	}
	public int getIndustrialAppointmentLength() {
		return industrialAppointmentLength;
	}
	/**
	 * how long we expect an industrial inspection to take
	 * @param industrialAppointmentLength
	 */
	public void setIndustrialAppointmentLength(int industrialAppointmentLength) {
		this.industrialAppointmentLength = industrialAppointmentLength;
	}
	public int getCommercialAppointmentLength() {
		return commercialAppointmentLength;
	}
	/**
	 * how long we expect a commercial inspection to take
	 * @param commercialAppointmentLength
	 */
	public void setCommercialAppointmentLength(int commercialAppointmentLength) {
		this.commercialAppointmentLength = commercialAppointmentLength;
	}
	public int getResidentialApartmentAppointmentLength() {
		return residentialApartmentAppointmentLength;
	}
	/**
	 * how long we expect a residential apartment complex inspection to take
	 * @param residentialApartmentAppointmentLength
	 */
	public void setResidentialApartmentAppointmentLength(int residentialApartmentAppointmentLength) {
		this.residentialApartmentAppointmentLength = residentialApartmentAppointmentLength;
	}
	public int getTaxFreeAppointmentLength() {
		return taxFreeAppointmentLength;
	}
	/**
	 * how long we expect a tax free inspection to take
	 * @param taxFreeAppointmentLength
	 */
	public void setTaxFreeAppointmentLength(int taxFreeAppointmentLength) {
		this.taxFreeAppointmentLength = taxFreeAppointmentLength;
	}
	public int getResidentialRentalAppointmentLength() {
		return residentialRentalAppointmentLength;
	}
	/**
	 * how long we expect a residential rental inspection to take
	 * @param residentialRentalAppointmentLength
	 */
	public void setResidentialRentalAppointmentLength(int residentialRentalAppointmentLength) {
		this.residentialRentalAppointmentLength = residentialRentalAppointmentLength;
	}
	public int getBusinessRentalAppointmentLength() {
		return businessRentalAppointmentLength;
	}
	/**
	 * how long we expect a business rental inspection to take
	 * @param businessRentalAppointmentLength
	 */
	public void setBusinessRentalAppointmentLength(int businessRentalAppointmentLength) {
		this.businessRentalAppointmentLength = businessRentalAppointmentLength;
	}
	
	
	/// boolean style getter
	public boolean isUseLateralInspection() {
		return useLateralInspection;
	}
	/// normal style getter
	public boolean getUseLateralInspection() {
		return useLateralInspection;
	}
	public void setUseLateralInspection(boolean useLateralInspection) {
		this.useLateralInspection = useLateralInspection;
	}
	public String getReportHeader() {
		return reportHeader;
	}
	public void setReportHeader(String reportHeader) {
		this.reportHeader = reportHeader;
	}
	public String getReportSubhead() {
		return reportSubhead;
	}
	public void setReportSubhead(String reportSubhead) {
		this.reportSubhead = reportSubhead;
	}
	public String getInspectionConfiguration() {
		return inspectionConfiguration;
	}
	public void setInspectionConfiguration(String inspectionConfiguration) {
		this.inspectionConfiguration = inspectionConfiguration;
	}
}
