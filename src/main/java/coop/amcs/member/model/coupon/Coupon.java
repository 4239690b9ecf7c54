/*
 * Carries one coupon detail record tagged with the table name tbl_coupon_detail: a balance plus a
 * milk type and class, each field tagged with its column name.
 */
package coop.amcs.member.model.coupon;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

@TableName(name = "tbl_coupon_detail")
public class Coupon {

    /**
     * A new Coupon reads 0.0 here, and null for both strings, until a setter runs.
     */
    @TableColumn(name = "balance")
    private double balance;

    @TableColumn(name = "milk_type")
    private String milkType;

    @TableColumn(name = "milk_class")
    private String milkClass;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getMilkType() {
        return milkType;
    }

    public void setMilkType(String milkType) {
        this.milkType = milkType;
    }

    public String getMilkClass() {
        return milkClass;
    }

    public void setMilkClass(String milkClass) {
        this.milkClass = milkClass;
    }
}
