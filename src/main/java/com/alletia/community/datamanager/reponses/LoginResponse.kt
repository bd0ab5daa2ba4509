/*
 * Login response adding a token and the User to the BaseResponse fields.
 */
package com.alletia.community.datamanager.reponses

import com.alletia.community.datamanager.models.User

data class LoginResponse(val token: String, val User: User) : BaseResponse()
