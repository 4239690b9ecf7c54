package coop.amcs.member.listner;

/**
 * Callback for date changes
 */

public interface DateChange<T> {

    /**
     * Called with the newly chosen date, passed as a string.
     */
    void onDateChange(String date);
}
