/*
 * Sends profile edits, image upload and removal, and logout requests, each through an
 * AccountApiCallback tagged with an APIType and this instance. onResponse casts each payload and
 * posts it to the LiveData for its type, and onError posts every failure to errorsResult.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.user.UserDto

import app.api.callback.ApiCallback
import app.api.callback.AccountApiCallback

class ProfileViewModel : ViewModel(), ApiCallback {
    val errorsResult = MutableLiveData<Errors>()
    val userLogoutResult = MutableLiveData<BaseApiResponse>()
    val removeProfileResult = MutableLiveData<Unit>()
    val editProfileResult = MutableLiveData<UserDto>()
    val editImageProfileResult = MutableLiveData<BaseApiResponse>()

    fun requestEditProfile(userDto: UserDto?, uuid:String?){
        AccountApiCallback(APIType.EDIT_PROFILE,this).updateUser(userDto,uuid)
    }

    fun requestEditImageProfile(uuid:String,imageFile: String?){
        AccountApiCallback(APIType.EDIT_IMAGE_PROFILE,this).uploadProfileImage(uuid,imageFile)
    }

    fun requestUserLogout(listOfDummyData: List<Any?>?){
        // Because of type erasure the cast to List<String?>? is unchecked: any list passes, and
        // its elements are not checked here.
        AccountApiCallback(APIType.USER_LOGOUT,this).logoutUser(listOfDummyData as List<String?>?)
    }

    fun requestRemoveProfile(uuid: String) {
        AccountApiCallback(APIType.REMOVE_PROFILE, this).deleteUserImage(uuid)
    }

    /**
     * A null payload or one of the wrong type throws at the cast; types with no branch are
     * ignored.
     */
    override fun onResponse(apiType: APIType, data: Any?) {
        when (apiType) {
            APIType.USER_LOGOUT -> {
                userLogoutResult.postValue(data as BaseApiResponse)
            }
            APIType.REMOVE_PROFILE -> {
                removeProfileResult.postValue(data as Unit)
            }
            APIType.EDIT_PROFILE->{
                editProfileResult.postValue(data as UserDto)
            }

            APIType.EDIT_IMAGE_PROFILE->{
                editImageProfileResult.postValue(data as BaseApiResponse)
            }

            else -> {}
        }
    }

    override fun onError(apiType: APIType, errors: Errors) {
        errorsResult.postValue(errors)
    }
}
