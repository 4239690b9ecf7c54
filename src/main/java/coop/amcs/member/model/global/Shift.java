/*
 * Plain bean mapped to table columns by the TableColumn annotations and to JSON by Jackson, which
 * skips null fields on output and ignores unknown keys on input.
 */
package coop.amcs.member.model.global;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableKey;
import coop.amcs.member.annotation.TableName;

/**
 * A collection shift from tbl_shift, keyed by its int code.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@TableName(name = "tbl_shift")
public class Shift {

    /**
     * The TableKey column. As a primitive int it reads 0 when never set, and the NON_NULL rule
     * never drops it from JSON.
     */
    @TableKey
    @TableColumn(name = "shift_code")
    private int shiftCode;

    @TableColumn(name = "shift_name")
    private String shiftName;

    public int getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(int shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }
}
