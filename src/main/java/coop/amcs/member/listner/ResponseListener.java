package coop.amcs.member.listner;

/**
 * Callback for a response or an error
 */
public interface ResponseListener {
    /**
     * The result arrives as Object, so receivers must cast it themselves.
     */
    void onResponse(Object object);
    void onError(String errorCode);
}
