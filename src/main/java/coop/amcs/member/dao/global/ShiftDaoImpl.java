/*
 * Implements ShiftDao over a generic AbstractDaoImpl typed to Shift, to which insert and fetchAll
 * forward their calls and results.
 */
package coop.amcs.member.dao.global;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.global.Shift;

import java.util.List;

public class ShiftDaoImpl implements ShiftDao {
    private AbstractDao<Shift> abstractDao = new AbstractDaoImpl<>();

    @Override
    public boolean insert(Shift shift) {
        return abstractDao.insert(shift);
    }

    @Override
    public boolean update(Shift shift) {
        return false;
    }

    @Override
    public boolean delete(int shiftId) {
        return false;
    }

    @Override
    public List<Shift> fetchAll() {
        // Hands over Shift.class and returns the generic layer's list as it is, with no filter or
        // order.
        return abstractDao.fetchAll(Shift.class);
    }
}
