/*
 * Declares persistence operations for MilkCollection records: insert, update, two deletes (one by
 * a single value, one by a query plus a collection date) and six fetchAll overloads. Filters are
 * given either as a where string with optional order, or as a map of field values joined by an
 * operator with optional order and limit.
 */
package coop.amcs.member.dao.milkcollection;

import coop.amcs.member.model.milkcollection.MilkCollection;

import java.util.List;
import java.util.Map;

public interface MilkCollectioDao {

    boolean insert(MilkCollection milkCollection);

    boolean update(MilkCollection milkCollection);

    boolean delete(Object collectionDate);

    boolean delete(String qry, String collectionDate);

    List<MilkCollection> fetchAll();

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, String where);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, String where, String orderBy);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> where, String whereOperator);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> where, String whereOperator, String orderBy);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> where, String whereOperator, String orderBy, String limit);

}
