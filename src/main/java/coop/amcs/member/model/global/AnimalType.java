/*
 * Pairs a numeric animal type code with its name, tagged with the table name tbl_animal_type,
 * through plain getters and setters with no validation.
 */
package coop.amcs.member.model.global;

import coop.amcs.member.annotation.TableColumn;
import coop.amcs.member.annotation.TableName;

@TableName(name = "tbl_animal_type")
public class AnimalType {

    /**
     * The int code defaults to 0 until set, so a code of 0 cannot be told apart from an unset one
     * here.
     */
    @TableColumn(name = "animal_type_code")
    private int animalTypeCode;

    @TableColumn(name = "animal_type_name")
    private String animalTypeName;

    public int getAnimalTypeCode() {
        return animalTypeCode;
    }

    public void setAnimalTypeCode(int animalTypeCode) {
        this.animalTypeCode = animalTypeCode;
    }

    public String getAnimalTypeName() {
        return animalTypeName;
    }

    public void setAnimalTypeName(String animalTypeName) {
        this.animalTypeName = animalTypeName;
    }
}
