/*
 * Bean mapped to JSON by Jackson and to table columns by TableColumn. Null fields are left out of
 * serialized JSON and unknown JSON keys are ignored. No field carries TableKey, so no column here
 * is marked as the row key.
 */
package coop.amcs.member.model.productsale;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

/**
 * One product line of a sale in tbl_product_sale_to_member_transaction, linked to its
 * ProductSaleToMember by invoice number. The date is the sale's, so lines can be removed by date
 * range with their sale.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@TableName(name = "tbl_product_sale_to_member_transaction")
public class ProductSaleToMemberTransaction {

    /**
     * This is shared with the parent sale, so several rows can carry the same invoice number, one
     * per product line.
     */
    @TableColumn(name = "invoice_no")
    private String invoiceNo;

    @TableColumn(name = "date")
    private String date;

    @TableColumn(name = "product_name")
    private String productName;

    /**
     * rate, quantity and amount are separate doubles. Nothing in this class ties amount to rate
     * times quantity, so a setter changes only its own field.
     */
    @TableColumn(name = "rate")
    private double rate;

    @TableColumn(name = "quantity")
    private double quantity;

    @TableColumn(name = "amount")
    private double amount;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
