/*
 * An empty Fragment subclass with no view or behavior of its own.
 */
package com.norreno.wintreasure.fragment;

import android.support.v4.app.Fragment;

public class WithdarwDetailFragment extends Fragment {

}
