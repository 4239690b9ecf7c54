package coop.amcs.member.listner;

/**
 * Callback that hands a navigation item id to the implementer.
 */
public interface FragmentoActivityState {
    void SetNavState(int itemId);
}
