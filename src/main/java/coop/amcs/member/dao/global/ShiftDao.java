/*
 * Declares insert, update, delete by an int id, and fetch-all operations for Shift records.
 */
package coop.amcs.member.dao.global;

import coop.amcs.member.model.global.Shift;

import java.util.List;

public interface ShiftDao {

    boolean insert(Shift shift);

    boolean update(Shift shift);

    boolean delete(int shiftId);

    List<Shift> fetchAll();
}
