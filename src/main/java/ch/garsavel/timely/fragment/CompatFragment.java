package ch.garsavel.timely.fragment;

import android.support.v4.app.f;

/**
 * Adds nothing to f; serves as a shared base type.
 */
public class CompatFragment
    extends f
{


}
