/*
 * Callback with a single no-argument click notification.
 */
package com.soldalin.gallery.preview;

public interface OnFragmentInteractionListener {

    void onClick();
}
