/*
 * Password-recovery request that carries only the mail address.
 */
package com.alletia.community.datamanager.requests

data class PwdRecoveryRequest(val strMail: String) : BaseRequest()
