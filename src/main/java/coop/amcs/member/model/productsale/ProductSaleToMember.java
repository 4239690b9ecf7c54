/*
 * Holds one product sale to a member as a header with two child lists: the line transactions and
 * the installment schedule. The header covers the invoice number, the union, dcs, sub center and
 * collection point codes, the sale date, payment and transaction codes, the consumer, the
 * deduction start, the installment count, the cash and credit split, and the voucher number. The
 * class is tagged with the table name tbl_product_sale_to_member; its scalar fields carry column
 * names and the two lists carry none. With JsonInclude NON_NULL, null strings and null lists are
 * left out of the JSON.
 */
package coop.amcs.member.model.productsale;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@TableName(name = "tbl_product_sale_to_member")
public class ProductSaleToMember {

    @TableColumn(name = "invoice_no")
    private String invoiceNo;

    @TableColumn(name = "union_code")
    private String unionCode;

    @TableColumn(name = "dcs_code")
    private String dcsCode;

    @TableColumn(name = "sub_center_code")
    private String subCenterCode;

    @TableColumn(name = "collection_point_code")
    private String collectionPointCode;

    /**
     * The sale date carries the Jackson pattern yyyy-MM-dd but is a String, so this class stores
     * whatever text it is given.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    @TableColumn(name = "date")
    private String date;

    /**
     * The payment, transaction and consumer fields are int codes whose values are not defined
     * here, and each reads 0 until set.
     */
    @TableColumn(name = "payment_mode")
    private int paymentMode;

    @TableColumn(name = "transaction_type")
    private int transactionType;

    @TableColumn(name = "consumer_code")
    private int consumerCode;

    @TableColumn(name = "consumer_type")
    private int consumerType;

    @TableColumn(name = "deduction_start_date")
    private String deductionStartDate;

    /**
     * noOfInstallments is stored on its own and nothing here ties it to the size of
     * productSaleMemberInstallment, so a count of 3 with a 2-element list is accepted.
     */
    @TableColumn(name = "no_of_installments")
    private int noOfInstallments;

    /**
     * cash and credit are separate doubles, and no check here makes them add up to any total.
     */
    @TableColumn(name = "cash")
    private double cash;

    @TableColumn(name = "credit")
    private double credit;

    @TableColumn(name = "voucher_no")
    private String voucherNo;

    /**
     * The two lists have no TableColumn, unlike every other field. The setters store the given
     * list reference and the getters return that same list, so changes made through a getter show
     * in this object.
     */
    private List<ProductSaleToMemberTransaction> productSaleToMemberTransactions;

    /**
     * Left null until set; under NON_NULL a null list is omitted from the JSON, while an empty
     * list is still written.
     */
    private List<ProductSaleMemberInstallment> productSaleMemberInstallment;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public void setUnionCode(String unionCode) {
        this.unionCode = unionCode;
    }

    public String getDcsCode() {
        return dcsCode;
    }

    public void setDcsCode(String dcsCode) {
        this.dcsCode = dcsCode;
    }

    public String getSubCenterCode() {
        return subCenterCode;
    }

    public void setSubCenterCode(String subCenterCode) {
        this.subCenterCode = subCenterCode;
    }

    public String getCollectionPointCode() {
        return collectionPointCode;
    }

    public void setCollectionPointCode(String collectionPointCode) {
        this.collectionPointCode = collectionPointCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getConsumerCode() {
        return consumerCode;
    }

    public void setConsumerCode(int consumerCode) {
        this.consumerCode = consumerCode;
    }

    public int getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(int consumerType) {
        this.consumerType = consumerType;
    }

    public String getDeductionStartDate() {
        return deductionStartDate;
    }

    public void setDeductionStartDate(String deductionStartDate) {
        this.deductionStartDate = deductionStartDate;
    }

    public int getNoOfInstallments() {
        return noOfInstallments;
    }

    public void setNoOfInstallments(int noOfInstallments) {
        this.noOfInstallments = noOfInstallments;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public List<ProductSaleToMemberTransaction> getProductSaleToMemberTransactions() {
        return productSaleToMemberTransactions;
    }

    public void setProductSaleToMemberTransactions(List<ProductSaleToMemberTransaction> productSaleToMemberTransactions) {
        this.productSaleToMemberTransactions = productSaleToMemberTransactions;
    }

    public List<ProductSaleMemberInstallment> getProductSaleMemberInstallment() {
        return productSaleMemberInstallment;
    }

    public void setProductSaleMemberInstallment(List<ProductSaleMemberInstallment> productSaleMemberInstallment) {
        this.productSaleMemberInstallment = productSaleMemberInstallment;
    }
}
