// Stand-in for Mosby MVP (com.hannesdorfmann.mosby:mvp:2.0.1), not served here in a usable form (it rests on the old support library): only the members this app calls.
package com.hannesdorfmann.mosby.mvp;

/** Marker for anything a presenter can drive. */
public interface MvpView {
}
