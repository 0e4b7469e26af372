package net.melrelia.android.fragments;

/**
 * A fragment that may handle the back press itself, before its activity does.
 */
public interface BackHandlingFragment {

    /**
     * @return true when the fragment handled the back press.
     */
    boolean handleBackPressed();
}
