package ch.garsavel.timely.fragment;

import android.support.v4.app.Fragment;

/**
 * Adds nothing to Fragment; serves as a shared base type.
 */
public class CompatFragment
    extends Fragment
{


}
