package app.account.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.v_2

import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.user.UserDto

import app.api.callback.ApiCallback
import network.ApiCaller

/**
 * This is a separate callback with its own errorsResult, so failures here never reach
 * AccountViewModel's holder.
 */
class ProfileViewModel : ViewModel(), ApiCallback {
    val errorsResult = v_2<Any>()
    val userLogoutResult = v_2<Any>()
    val removeProfileResult = v_2<Any>()
    val editProfileResult = v_2<Any>()
    val editImageProfileResult = v_2<Any>()

    fun requestEditProfile(userDto: UserDto?, dob:String?){
        ApiCaller(APIType.EDIT_PROFILE,this).updateUser(userDto,dob)
    }

    fun requestEditImageProfile(uuid:String,imageFile: String?){
        ApiCaller(APIType.EDIT_IMAGE_PROFILE,this).uploadProfileImage(uuid,imageFile)
    }

    fun requestUserLogout(listOfDummyData: List<*>?){
        ApiCaller(APIType.USER_LOGOUT,this).logout(listOfDummyData)
    }

    fun requestRemoveProfile(uuid: String) {
        ApiCaller(APIType.REMOVE_PROFILE, this).removeProfile(uuid)
    }

    override fun onResponse(apiType: APIType, data: Any?) {
        when (apiType) {
            APIType.USER_LOGOUT -> {
                userLogoutResult.n(data as BaseApiResponse)
            }
            APIType.REMOVE_PROFILE -> {
                // REMOVE_PROFILE yields Unit, so a null data fails the cast.
                removeProfileResult.n(data as Unit)
            }
            // Here EDIT_PROFILE results land in editProfileResult, while AccountViewModel sends
            // the same APIType to userDataResult.
            APIType.EDIT_PROFILE->{
                editProfileResult.n(data as UserDto)
            }

            APIType.EDIT_IMAGE_PROFILE->{
                editImageProfileResult.n(data as BaseApiResponse)
            }

            else -> {}
        }
    }

    override fun onError(apiType: APIType, errors: Errors) {
        errorsResult.n(errors)
    }
}
