/*
 * Holds one milk collection entry: the member code, the collection date and shift, the animal
 * type, quantity and quality readings, the rate and amount, and who last updated it. The class is
 * tagged with the table name tbl_milk_collection and every field carries a column name, while
 * collectionDate alone also carries TableKey. It is a plain bean with no logic, so no field is
 * derived from another here: amount, rate and convertedQuantity are kept exactly as set, never
 * computed.
 */
package coop.amcs.member.model.milkcollection;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableKey;
import coop.amcs.member.annotation.TableName;

@TableName(name = "tbl_milk_collection")
public class MilkCollection {

    @TableColumn(name = "member_code")
    private String memberCode;

    @TableColumn(name = "updated_at")
    private String updatedAt;

    @TableColumn(name = "updated_by")
    private String updatedBy;

    /**
     * The auto flags are Strings, not booleans, so their allowed values are decided by callers;
     * the getters getIsQuantityAuto and getIsQualityAuto give Jackson the JSON names
     * isQuantityAuto and isQualityAuto.
     */
    @TableColumn(name = "is_quantity_auto")
    private String isQuantityAuto;

    @TableColumn(name = "is_quality_auto")
    private String isQualityAuto;

    /**
     * This is the only field marked TableKey; its Jackson pattern yyyy-MM-dd HH:mm:ss describes
     * the expected text, but as a String the value is stored exactly as set, with no parsing in
     * this class.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @TableKey
    @TableColumn(name = "collection_date")
    private String collectionDate;

    /**
     * The mode fields are plain int codes whose meaning is not fixed here; unset, they read 0.
     */
    @TableColumn(name = "quantity_mode")
    private int quantityMode;

    /**
     * convertedQuantity and its mode sit beside quantity and quantityMode, and no setter keeps the
     * two pairs in step, so callers must set both.
     */
    @TableColumn(name = "converted_quantity")
    private double convertedQuantity;

    @TableColumn(name = "converted_quantity_mode")
    private int convertedQuantityMode;

    /**
     * animalTypeCode and animalTypeName are stored independently, so nothing here checks that the
     * name matches the code.
     */
    @TableColumn(name = "animal_type_code")
    private int animalTypeCode;

    @TableColumn(name = "shift_code")
    private String shiftCode;

    @TableColumn(name = "sample_no")
    private int sampleNo;

    @TableColumn(name = "animal_type_name")
    private String animalTypeName;

    /**
     * The quantity and quality readings are doubles that default to 0.0, so a 0.0 may be a real
     * zero reading or a field never set.
     */
    @TableColumn(name = "quantity")
    private double quantity;

    @TableColumn(name = "water")
    private double water;

    @TableColumn(name = "fat")
    private double fat;

    @TableColumn(name = "protein")
    private double protein;

    /**
     * JsonProperty pins the JSON name of this reading to snf.
     */
    @JsonProperty("snf")
    @TableColumn(name = "snf")
    private double snf;

    @TableColumn(name = "density")
    private double density;

    @TableColumn(name = "lactose")
    private double lactose;


    @TableColumn(name = "clr")
    private double clr;

    /**
     * rate and amount are stored, not computed, so changing quantity or rate leaves amount
     * untouched until it is set again.
     */
    @TableColumn(name = "rate")
    private double rate;

    @TableColumn(name = "amount")
    private double amount;

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getCollectionDate() {
        return collectionDate;
    }

    public void setCollectionDate(String collectionDate) {
        this.collectionDate = collectionDate;
    }

    public int getQuantityMode() {
        return quantityMode;
    }

    public void setQuantityMode(int quantityMode) {
        this.quantityMode = quantityMode;
    }

    public double getConvertedQuantity() {
        return convertedQuantity;
    }

    public void setConvertedQuantity(double convertedQuantity) {
        this.convertedQuantity = convertedQuantity;
    }

    public int getConvertedQuantityMode() {
        return convertedQuantityMode;
    }

    public void setConvertedQuantityMode(int convertedQuantityMode) {
        this.convertedQuantityMode = convertedQuantityMode;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getDensity() {
        return density;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public double getLactose() {
        return lactose;
    }

    public void setLactose(double lactose) {
        this.lactose = lactose;
    }

    public int getAnimalTypeCode() {
        return animalTypeCode;
    }

    public void setAnimalTypeCode(int animalTypeCode) {
        this.animalTypeCode = animalTypeCode;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public int getSampleNo() {
        return sampleNo;
    }

    public void setSampleNo(int sampleNo) {
        this.sampleNo = sampleNo;
    }

    public String getAnimalTypeName() {
        return animalTypeName;
    }

    public void setAnimalTypeName(String animalTypeName) {
        this.animalTypeName = animalTypeName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getSnf() {
        return snf;
    }

    public void setSnf(double snf) {
        this.snf = snf;
    }

    public double getClr() {
        return clr;
    }

    public void setClr(double clr) {
        this.clr = clr;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getIsQualityAuto() {
        return isQualityAuto;
    }

    public void setIsQualityAuto(String isQualityAuto) {
        this.isQualityAuto = isQualityAuto;
    }

    public String getIsQuantityAuto() {
        return isQuantityAuto;
    }

    public void setIsQuantityAuto(String isQuantityAuto) {
        this.isQuantityAuto = isQuantityAuto;
    }
}
