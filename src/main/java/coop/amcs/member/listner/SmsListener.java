/*
 * Callback interface that hands received message text to its implementer.
 */
package coop.amcs.member.listner;

public interface SmsListener{
    void messageReceived(String messageText);
}
