/*
 * Holds one row of billing figures: milk quantity, average CLR, SNF and fat, several amounts, a
 * net payable, a from/to date and shift range, and a payment code. The TableName and TableColumn
 * annotations give the table name and the column name for each field. The class only stores values
 * through plain getters and setters. Nothing is computed or checked here, so netPayable is
 * whatever was set and is never derived from the other amounts.
 */
package coop.amcs.member.model.billing;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

@TableName(name = "tbl_billing_process")
public class Billing {

    /**
     * Doubles default to 0.0, so a field that was never set reads as zero rather than missing.
     */
    @TableColumn(name = "milk_qty")
    private double milkQty;

    @TableColumn(name = "avg_clr")
    private double avgClr;


    @TableColumn(name = "avg_snf")
    private double avgSnf;

    @TableColumn(name = "avg_fat")
    private double avgFat;

    @TableColumn(name = "milk_amount")
    private double milkAmount;

    @TableColumn(name = "ls_amount")
    private double lsAmount;

    @TableColumn(name = "ps_amount")
    private double psAmount;

    @TableColumn(name = "service_amount")
    private double serviceAmount;

    @TableColumn(name = "cash_advanced")
    private double cashAdvanced;

    /**
     * Shifts and dates are raw strings with no parsing or format check here, and they stay null
     * until set.
     */
    @TableColumn(name = "from_shift")
    private String fromShift;

    @TableColumn(name = "to_shift")
    private String toShift;

    @TableColumn(name = "from_date")
    private String fromDate;

    @TableColumn(name = "to_date")
    private String toDate;

    /**
     * Stored on its own: setting milkAmount or any other amount leaves it unchanged.
     */
    @TableColumn(name = "net_payable")
    private double netPayable;

    /**
     * Reads 0 until set, since it is a primitive int.
     */
    @TableColumn(name = "dcs_payment_code")
    private int dcsPaymentCode;

    /**
     * The annotation names the column "otherhead", which differs in case from the field name
     * otherHead.
     */
    @TableColumn(name = "otherhead")
    private double otherHead;


    public double getOtherHead() {
        return otherHead;
    }

    public void setOtherHead(double otherHead) {
        this.otherHead = otherHead;
    }

    public int getDcsPaymentCode() {
        return dcsPaymentCode;
    }

    public void setDcsPaymentCode(int dcsPaymentCode) {
        this.dcsPaymentCode = dcsPaymentCode;
    }

    public String getFromShift() {
        return fromShift;
    }

    public void setFromShift(String fromShift) {
        this.fromShift = fromShift;
    }

    public String getToShift() {
        return toShift;
    }

    public void setToShift(String toShift) {
        this.toShift = toShift;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public double getNetPayable() {
        return netPayable;
    }

    public void setNetPayable(double netPayable) {
        this.netPayable = netPayable;
    }

    public double getAvgClr() {
        return avgClr;
    }

    public void setAvgClr(double avgClr) {
        this.avgClr = avgClr;
    }

    public double getAvgFat() {
        return avgFat;
    }

    public void setAvgFat(double avgFat) {
        this.avgFat = avgFat;
    }


    public double getMilkQty() {
        return milkQty;
    }

    public void setMilkQty(double milkQty) {
        this.milkQty = milkQty;
    }

    public double getAvgSnf() {
        return avgSnf;
    }

    public void setAvgSnf(double avgSnf) {
        this.avgSnf = avgSnf;
    }

    public double getMilkAmount() {
        return milkAmount;
    }

    public void setMilkAmount(double milkAmount) {
        this.milkAmount = milkAmount;
    }

    public double getLsAmount() {
        return lsAmount;
    }

    public void setLsAmount(double lsAmount) {
        this.lsAmount = lsAmount;
    }

    public double getPsAmount() {
        return psAmount;
    }

    public void setPsAmount(double psAmount) {
        this.psAmount = psAmount;
    }

    public double getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public double getCashAdvanced() {
        return cashAdvanced;
    }

    public void setCashAdvanced(double cashAdvanced) {
        this.cashAdvanced = cashAdvanced;
    }
}
