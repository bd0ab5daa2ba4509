/*
 * Null-safe check: true only when result is exactly "OK", false for a null receiver.
 */
@file:JvmName("BaseResponseKt")

package com.alletia.community.datamanager.reponses

fun BaseResponse?.isOk() = this?.result == "OK"
