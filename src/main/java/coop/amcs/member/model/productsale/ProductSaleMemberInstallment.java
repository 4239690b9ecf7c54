/*
 * Holds one installment line of a product sale: its invoice number, installment number, dates,
 * payment cycle code, type, amounts and billing markers. The class is tagged with the table name
 * tbl_product_sale_member_installment and each field with a column name, and it has no logic
 * beyond getters and setters. With JsonInclude NON_NULL, Jackson leaves out any String field that
 * is still null, while the int and double fields are always written, as 0 or 0.0 when unset.
 */
package coop.amcs.member.model.productsale;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

@JsonInclude(JsonInclude.Include.NON_NULL)
@TableName(name = "tbl_product_sale_member_installment")
public class ProductSaleMemberInstallment {

    @TableColumn(name = "invoice_no")
    private String invoiceNo;

    /**
     * installmentNo is text, not a number, so any ordering by it compares characters, and 10 sorts
     * before 2.
     */
    @TableColumn(name = "installment_no")
    private String installmentNo;

    @TableColumn(name = "date")
    private String date;

    /**
     * Only deductionDate carries the Jackson pattern yyyy-MM-dd, while date has none; both are
     * plain Strings kept exactly as set.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    @TableColumn(name = "deduction_date")
    private String deductionDate;

    @TableColumn(name = "dcs_payment_cycle_code")
    private String dcsPaymentCycleCode;


    @TableColumn(name = "type")
    private int type;

    @TableColumn(name = "installment_amount")
    private double installmentAmount;

    /**
     * The TableColumn names actualInstallment and isBilling are camelCase while the rest are
     * snake_case; each name is a literal, separate from the Java field name.
     */
    @TableColumn(name = "actualInstallment")
    private double actualInstallment;

    /**
     * The pending amounts default to 0.0 and, like every amount here, are stored as set with no
     * arithmetic between them.
     */
    @TableColumn(name = "pending_principle_amount")
    private double pendingPrincipleAmount;

    @TableColumn(name = "previous_pending_amount")
    private double previousPendingAmount;

    /**
     * isBilling and billing are two separate Strings, and nothing here keeps them consistent.
     */
    @TableColumn(name = "isBilling")
    private String isBilling;

    @TableColumn(name = "billing")
    private String billing;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInstallmentNo() {
        return installmentNo;
    }

    public void setInstallmentNo(String installmentNo) {
        this.installmentNo = installmentNo;
    }

    public String getDeductionDate() {
        return deductionDate;
    }

    public void setDeductionDate(String deductionDate) {
        this.deductionDate = deductionDate;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getDcsPaymentCycleCode() {
        return dcsPaymentCycleCode;
    }

    public void setDcsPaymentCycleCode(String dcsPaymentCycleCode) {
        this.dcsPaymentCycleCode = dcsPaymentCycleCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getInstallmentAmount() {
        return installmentAmount;
    }

    public void setInstallmentAmount(double installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public double getActualInstallment() {
        return actualInstallment;
    }

    public void setActualInstallment(double actualInstallment) {
        this.actualInstallment = actualInstallment;
    }

    public double getPendingPrincipleAmount() {
        return pendingPrincipleAmount;
    }

    public void setPendingPrincipleAmount(double pendingPrincipleAmount) {
        this.pendingPrincipleAmount = pendingPrincipleAmount;
    }

    public double getPreviousPendingAmount() {
        return previousPendingAmount;
    }

    public void setPreviousPendingAmount(double previousPendingAmount) {
        this.previousPendingAmount = previousPendingAmount;
    }

    public String getIsBilling() {
        return isBilling;
    }

    public void setIsBilling(String isBilling) {
        this.isBilling = isBilling;
    }

    public String getBilling() {
        return billing;
    }

    public void setBilling(String billing) {
        this.billing = billing;
    }
}
