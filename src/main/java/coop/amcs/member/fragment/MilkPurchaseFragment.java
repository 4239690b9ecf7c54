/*
 * Declares an empty fragment with no layout or behaviour of its own.
 */
package coop.amcs.member.fragment;

import android.app.Fragment;

public class MilkPurchaseFragment extends Fragment{
}
