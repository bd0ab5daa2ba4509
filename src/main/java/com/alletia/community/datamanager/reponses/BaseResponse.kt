/*
 * Base for responses; message reads as empty when strMsg is null.
 */
package com.alletia.community.datamanager.reponses

open class BaseResponse {
  var result: String? = null
  var strMsg: String? = null
  val message: String get() = strMsg.orEmpty()
}
