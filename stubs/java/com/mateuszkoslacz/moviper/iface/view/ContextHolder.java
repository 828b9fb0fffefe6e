// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.iface.view;

import android.content.Context;

/** Something that can hand a routing the Context it navigates from (an activity or fragment). */
public interface ContextHolder {

    Context getContext();
}
