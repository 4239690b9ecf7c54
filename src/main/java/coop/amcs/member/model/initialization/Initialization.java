/*
 * Holds member profile values as strings, one getter per field and no setters. Field visibility
 * ANY lets Jackson write these private fields straight from JSON keys of the same name, such as
 * memberName or remainingCredit. Unknown keys are dropped rather than failing the parse. A key
 * missing from the reply leaves its field null, so any getter may return null.
 */
package coop.amcs.member.model.initialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The member profile of the initialization reply. Not a table: ResponseParser stores each value
 * in shared preferences. Jackson fills the fields directly, so only getters are needed.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Initialization {

    /**
     * Each field name must match its JSON key exactly, since nothing renames it. Renaming a field
     * quietly stops Jackson from filling it.
     */
    private String memberName;
    private String birthDate;
    private String email;
    private String memberCode;
    private String address;
    private String dcsCode;
    private String unionCode;
    private String villageCode;
    private String memberTypeCode;
    private String dcsName;
    private String memberImg;
    private String dcsLocal;
    private String memberLocal;
    private String languageCode;
    private String languageName;
    /**
     * Amounts such as this one and the remaining balances below are typed as String, so callers
     * must parse them before doing arithmetic.
     */
    private String shareValue;
    private String remainingCredit;
    private String remainingPouringValue;
    private String remainingCouponBalance;

    public String getMemberName() {
        return memberName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getEmail() {
        return email;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getAddress() {
        return address;
    }

    public String getDcsCode() {
        return dcsCode;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public String getMemberTypeCode() {
        return memberTypeCode;
    }

    public String getDcsName() {
        return dcsName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public String getDcsLocal() {
        return dcsLocal;
    }

    public String getMemberLocal() {
        return memberLocal;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getShareValue() {
        return shareValue;
    }

    public String getRemainingCredit() {
        return remainingCredit;
    }

    public String getRemainingPouringValue() {
        return remainingPouringValue;
    }

    public String getRemainingCouponBalance() {
        return remainingCouponBalance;
    }
}
