package it.quanolio.shopping.ui.signup.email.signup

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/** The email sign-up step navigates nowhere itself: the holder activity moves between steps. */
class EmailSignUpFragmentRouting : BaseRxRouting<Activity>(), EmailSignUpFragmentContract.Routing
