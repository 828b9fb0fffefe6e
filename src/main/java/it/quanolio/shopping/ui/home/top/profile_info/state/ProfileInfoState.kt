/*
 * States the profile header renders: no name, a user name, a point balance, an error with its
 * cause, or the argument-free GetPointsState.
 */
package it.quanolio.shopping.ui.home.top.profile_info.state

import it.quanolio.shopping.ui.common.state.UiState

sealed class ProfileInfoState : UiState {
    object NoUsernameState : ProfileInfoState()
    data class UserNameState(val userName: String) : ProfileInfoState()
    data class PointCountState(val balance: Int) : ProfileInfoState()
    data class ErrorState(val error: Throwable) : ProfileInfoState()
    object GetPointsState : ProfileInfoState()
}
