package coop.amcs.member.listner;

/**
 * Callback that hands a navigation position to the implementer.
 */
public interface FragmentoActivityState {
    void SetNavState(int position);
}
