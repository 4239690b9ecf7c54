/*
 * Implements MilkCollectioDao over a generic AbstractDaoImpl typed to MilkCollection. Insert, both
 * deletes and most fetches forward to it, so their results are whatever that layer returns.
 */
package coop.amcs.member.dao.milkcollection;

import coop.amcs.member.dao.AbstractDao;
import coop.amcs.member.dao.AbstractDaoImpl;
import coop.amcs.member.model.milkcollection.MilkCollection;

import java.util.List;
import java.util.Map;

public class MilkCollectionDaoImpl implements MilkCollectioDao {
    /**
     * Created per instance; every forwarding method below uses it.
     */
    private AbstractDao<MilkCollection> abstractDao = new AbstractDaoImpl<>();

    @Override
    public boolean insert(MilkCollection milkCollection) {
        return abstractDao.insert(milkCollection);
    }

    @Override
    public boolean update(MilkCollection milkCollection) {
        return false;
    }

    @Override
    public boolean delete(Object collectionDate) {
        // The value is passed as an Object together with MilkCollection.class; no conversion
        // happens here.
        return abstractDao.delete(MilkCollection.class,collectionDate);
    }

    @Override
    public boolean delete(String qry, String collectionDate) {
        return abstractDao.delete(MilkCollection.class,qry,qry);
    }

    @Override
    public List<MilkCollection> fetchAll() {
        return abstractDao.fetchAll(MilkCollection.class);
    }

    @Override
    public List<MilkCollection> fetchAll(Class<MilkCollection> clazz, String where) {
        // The caller's class and where string are forwarded unchanged.
        return abstractDao.fetchAll(clazz,where);
    }

    @Override
    public List<MilkCollection> fetchAll(Class<MilkCollection> clazz, String where, String orderBy) {
        return abstractDao.fetchAll(clazz,where,orderBy);
    }

    @Override
    public List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> where, String whereOperator) {
        // Uses the MilkCollection.class literal in place of clazz; the map entries and the
        // operator go through unchanged.
        return abstractDao.fetchAll(MilkCollection.class, where, whereOperator);
    }

    @Override
    public List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> where, String whereOperator, String orderBy) {
        // Same map and operator handling with an order string added; here the caller's clazz is
        // passed on.
        return abstractDao.fetchAll(clazz, where, whereOperator, orderBy);
    }

    @Override
    public List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit) {
        return null;
    }


}
