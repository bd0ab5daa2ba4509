/*
 * Login request holding a mail and a password, built on BaseRequest.
 */
package com.alletia.community.datamanager.requests

data class LoginRequest(
  val strMail: String,
  val strPwd: String
) : BaseRequest()
