/*
 * Declares insert, delete by a single value or by a query with a date, and fetch operations,
 * optionally filtered and ordered, for Notification records.
 */
package coop.amcs.member.dao.notification;

import coop.amcs.member.model.notification.Notification;

import java.util.List;

public interface NotificationDao {

    boolean insert(Notification notification);

    boolean delete(Object date);

    boolean delete(String qry, String date);

    List<Notification> fetchAll();

    List<Notification> fetchAll(Class<Notification> clazz, String where, String orderBy);
}
