/*
 * Declares the Retrofit calls of the community API. Login, password recovery and logout each post
 * a request object and return a Call for the caller to run, and a streaming GET fetches a file by
 * absolute URL. Two helpers give an OkHttp client with default settings and the localized error
 * text read through the application instance.
 */
package com.alletia.community.datamanager

import com.alletia.community.R
import com.alletia.community.datamanager.reponses.BaseResponse
import com.alletia.community.datamanager.reponses.LoginResponse
import com.alletia.community.datamanager.requests.LoginRequest
import com.alletia.community.datamanager.requests.LogoutRequest
import com.alletia.community.datamanager.requests.PwdRecoveryRequest
import com.alletia.community.objects.CommunityApplication
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The community's HTTP API; every request and answer is JSON.
 */
interface CommunityService {

    @POST("login")
    fun login(@Body request: LoginRequest): Call<LoginResponse>

    @POST("pwdRecovery")
    fun pwdRecovery(@Body request: PwdRecoveryRequest): Call<BaseResponse>

    @POST("logout")
    fun logout(@Body request: LogoutRequest): Call<BaseResponse>

    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>
}

internal fun createHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

// The placeholder shown when the API gives no message
internal fun createWsError(): String = CommunityApplication.instance.getString(R.string.ws_error)
