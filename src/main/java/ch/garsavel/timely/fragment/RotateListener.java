package ch.garsavel.timely.fragment;

/**
 * For fragments that support rotation.
 */
public interface RotateListener
{
    /**
     * Side index forwarded to FragmentRotateView.flipSide.
     */
    void setSide(int side);

    void flipSide();
}
