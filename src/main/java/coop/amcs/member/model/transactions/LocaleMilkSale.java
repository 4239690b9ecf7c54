/*
 * Holds one local milk sale as plain fields, with the table named by @TableName and each field's
 * column named by @TableColumn. Nothing here computes or checks values: each setter stores what it
 * is given and each getter returns it, so zero, negative or null values pass straight through.
 * Numeric fields start at 0 and String fields at null until set. The annotation names, not the
 * Java field names, tie a field to its column, so a field can be renamed without changing its
 * column name.
 */
package coop.amcs.member.model.transactions;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

/**
 * The table name is given once for the whole record, and every field below spells out its own
 * column name in full rather than deriving it from the field name.
 */
@TableName(name = "tbl_local_milk_sale")
public class LocaleMilkSale {

    /**
     * The sale code is held as text; this class does not check it for null or uniqueness.
     */
    @TableColumn(name = "local_milk_sale_code")
    private String localMilkSaleCode;
    /**
     * Cash, amount and discount are independent doubles, and no setter recomputes one from
     * another, so callers must keep them consistent.
     */
    @TableColumn(name = "cash")
    private double cash;
    @TableColumn(name = "amount")
    private double amount;
    /**
     * The consumer code is an int while the other codes here are Strings, so a code with letters
     * or leading zeros cannot be stored in it.
     */
    @TableColumn(name = "consumer_code")
    private int consumerCode;
    @TableColumn(name = "consumer_type")
    private int consumerType;
    @TableColumn(name = "coupon")
    private String coupon;
    /**
     * Credit and coupon are Strings, unlike the double money fields, so a caller doing sums with
     * them has to parse them first.
     */
    @TableColumn(name = "credit")
    private String credit;
    /**
     * The date is kept as text; this class neither parses it nor checks its format.
     */
    @TableColumn(name = "date")
    private String date;
    @TableColumn(name = "discount")
    private double discount;
    @TableColumn(name = "entry_type")
    private String entryType;
    @TableColumn(name = "invoice_no")
    private String invoiceNo;
    /**
     * The payment mode is a bare int code, and nothing in this class restricts its range.
     */
    @TableColumn(name = "payment_mode")
    private int paymentMode;
    /**
     * Quantity is a double and can hold fractions, while convertedQuantity below is an int.
     */
    @TableColumn(name = "quantity")
    private double quantity;
    @TableColumn(name = "quantity_mode")
    private int quantityMode;
    @TableColumn(name = "rate")
    private double rate;
    /**
     * This field holds whole numbers only, so Java requires an explicit cast before a value such
     * as 2.5 can reach setConvertedQuantity, and that cast drops the fraction.
     */
    @TableColumn(name = "converted_quantity")
    private int convertedQuantity;
    @TableColumn(name = "collection_point_code")
    private String collectionPointCode;
    @TableColumn(name = "dcs_code")
    private String dcsCode;
    @TableColumn(name = "converted_quantity_mode")
    private int convertedQuantityMode;
    @TableColumn(name = "voucher_no")
    private String voucherNo;
    @TableColumn(name = "sub_center_code")
    private String subCenterCode;
    /**
     * Class and type are each stored twice, as a name here and as milkClass and milkType below,
     * and setting one never updates the other.
     */
    @TableColumn(name = "milk_class_name")
    private String milkClassName;
    @TableColumn(name = "milk_type_name")
    private String milkTypeName;
    /**
     * Shift and shiftId are likewise separate Strings that this class does not keep in step.
     */
    @TableColumn(name = "shift")
    private String shift;
    @TableColumn(name = "milk_class")
    private String milkClass;
    @TableColumn(name = "milk_type")
    private String milkType;
    @TableColumn(name = "shift_id")
    private String shiftId;


    /**
     * The accessors below are plain field reads and writes, with no validation or defaults.
     */
    public String getLocalMilkSaleCode() {
        return localMilkSaleCode;
    }

    public void setLocalMilkSaleCode(String localMilkSaleCode) {
        this.localMilkSaleCode = localMilkSaleCode;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }


    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }


    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getQuantityMode() {
        return quantityMode;
    }

    public void setQuantityMode(int quantityMode) {
        this.quantityMode = quantityMode;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getConvertedQuantity() {
        return convertedQuantity;
    }

    public void setConvertedQuantity(int convertedQuantity) {
        this.convertedQuantity = convertedQuantity;
    }

    public String getCollectionPointCode() {
        return collectionPointCode;
    }

    public void setCollectionPointCode(String collectionPointCode) {
        this.collectionPointCode = collectionPointCode;
    }

    public String getDcsCode() {
        return dcsCode;
    }

    public void setDcsCode(String dcsCode) {
        this.dcsCode = dcsCode;
    }

    public int getConvertedQuantityMode() {
        return convertedQuantityMode;
    }

    public void setConvertedQuantityMode(int convertedQuantityMode) {
        this.convertedQuantityMode = convertedQuantityMode;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getSubCenterCode() {
        return subCenterCode;
    }

    public void setSubCenterCode(String subCenterCode) {
        this.subCenterCode = subCenterCode;
    }

    public String getMilkClassName() {
        return milkClassName;
    }

    public void setMilkClassName(String milkClassName) {
        this.milkClassName = milkClassName;
    }

    public String getMilkTypeName() {
        return milkTypeName;
    }

    public void setMilkTypeName(String milkTypeName) {
        this.milkTypeName = milkTypeName;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getMilkClass() {
        return milkClass;
    }

    public void setMilkClass(String milkClass) {
        this.milkClass = milkClass;
    }

    public String getMilkType() {
        return milkType;
    }

    public void setMilkType(String milkType) {
        this.milkType = milkType;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }
}
