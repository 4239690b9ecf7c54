package coop.amcs.member.dao.milkcollection;

import coop.amcs.member.model.milkcollection.MilkCollection;

import java.util.List;
import java.util.Map;

/**
 * Persistence operations for MilkCollection records. delete(Object) takes a collection date as its
 * key.
 */
public interface MilkCollectioDao {

    boolean insert(MilkCollection milkCollection);

    boolean update(MilkCollection milkCollection);

    boolean delete(Object collectionDate);

    boolean delete(String qry, String collectionDate);

    List<MilkCollection> fetchAll();

    /**
     * The two-argument fetchAll takes only a column list. Criteria need the three-argument form.
     */
    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, String columnsToSelect);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, String additionalCriteria, String columnsPKs);

    /**
     * Given its type, clazz can only be MilkCollection.class or null.
     */
    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> columnsToNavigate, String sortBy);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> columnsToNavigate, String sortBy, String additionalCriteria);

    List<MilkCollection> fetchAll(Class<MilkCollection> clazz, Map<String, Object> columnsToNavigate, String sortBy, String additionalCriteria, String columnsToSelect);

}
