/*
 * Provides top-level calls for login, password recovery, logout and calendar download, all going
 * through one lazily built Retrofit service that shares a lazily built OkHttp client. Each call
 * runs its blocking request in a GlobalScope coroutine and logs any thrown exception, which turns
 * the response into null. It then launches onto the main dispatcher to call the caller's listener
 * with isOk of the body and the body's message, passed through getOrPlaceholder with WS_ERROR. The
 * calendar download instead writes the body to a file before handing that file back.
 */
package com.alletia.community.datamanager

import com.google.gson.GsonBuilder
import com.alletia.community.datamanager.models.User
import com.alletia.community.datamanager.reponses.BaseResponse
import com.alletia.community.datamanager.reponses.LoginResponse
import com.alletia.community.datamanager.reponses.isOk
import com.alletia.community.datamanager.requests.LoginRequest
import com.alletia.community.datamanager.requests.LogoutRequest
import com.alletia.community.datamanager.requests.PwdRecoveryRequest
import com.alletia.community.objects.CommunityApplication
import com.alletia.community.objects.CommunityPreferences
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.getOrPlaceholder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal val httpClient: OkHttpClient by lazy { createHttpClient() }
private val service: CommunityService by lazy {
    Retrofit.Builder()
        .baseUrl(System.getProperty("community.api.url", "https://api.mall-community.example/hybrid/v1/"))
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .client(httpClient)
        .build()
        .create(CommunityService::class.java)
}
internal val WS_ERROR: String by lazy { createWsError() }

// Connectivity

fun login(mail: String, pwd: String, listener: (Boolean, User?, String) -> Unit) = GlobalScope.launch {
    // A thrown exception becomes null here, so the main-thread block below still runs and every
    // listener value comes from a null body.
    val response = try {
        service.login(
            LoginRequest(
                mail,
                pwd
            )
        ).execute()
    } catch (e: Exception) {
        elog(e, "Datamanager")
        null
    }

    launch(Dispatchers.Main) {
        // This runs after every attempt, so a failed login, or a body without a token, passes an
        // empty string to saveToken.
        CommunityPreferences.saveToken(response?.body()?.token ?: "")
        listener(
            response?.body().isOk(),
            response?.body()?.User,
            response?.body()?.message.getOrPlaceholder(WS_ERROR)
        )
    }
}

/**
 * Follows the same flow as login but stores nothing and reports only the flag and the message.
 */
fun pwdRecovery(mail: String, listener: (Boolean, String) -> Unit) = GlobalScope.launch {
    val response = try {
        service.pwdRecovery(
            PwdRecoveryRequest(
                mail
            )
        ).execute()
    } catch (e: Exception) {
        elog(e, "Datamanager")
        null
    }

    launch(Dispatchers.Main) {
        listener(
            response?.body().isOk(),
            response?.body()?.message.getOrPlaceholder(WS_ERROR)
        )
    }
}

/**
 * Sends an empty LogoutRequest, and the token saved by login is left untouched here.
 */
fun logout(listener: (Boolean, String) -> Unit) = GlobalScope.launch {
    val response = try {
        service.logout(
            LogoutRequest()
        ).execute()
    } catch (e: Exception) {
        elog(e, "Datamanager")
        null
    }

    launch(Dispatchers.Main) {
        listener(
            response?.body().isOk(),
            response?.body()?.message.getOrPlaceholder(WS_ERROR)
        )
    }
}

fun downloadCalendar(fileUrl: String, onReady: (File) -> Unit) = GlobalScope.launch {
    // Network failures are logged here, and onReady is never called when the body is null or the
    // write fails.
    val body = try {
        // Retrofit returns a null body for non-2xx statuses, so HTTP errors also skip onReady.
        service.downloadFileWithDynamicUrlSync(fileUrl).execute().body()
    } catch (e: Exception) {
        elog(e, "Datamanager")
        null
    }

    if (body != null) {
        // The file name is fixed and FileOutputStream truncates, so each download overwrites the
        // previous calendar.
        val icsFile = File("${CommunityApplication.instance.getExternalFilesDir(null)}${File.separator}downloadedCalendar.ics")
        val downloaded = writeResponseBodyToDisk(icsFile, body)
        if (downloaded) launch(Dispatchers.Main) {
            onReady(icsFile)
        }
    }
}

// Copies the body to the file; streams are always closed and any I/O failure yields false
private fun writeResponseBodyToDisk(file: File, body: ResponseBody): Boolean {
    // This outer catch handles an IOException thrown by close() inside the finally block below.
    try {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            // For example, a 10,000-byte body could be read as chunks of 4096, 4096 and 1808
            // bytes, then read returns -1.
            val buffer = ByteArray(4096)

            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            while (true) {
                val read = inputStream.read(buffer)

                if (read == -1) {
                    break
                }

                // Only the bytes actually read are written, because the last chunk usually fills
                // just part of the buffer.
                outputStream.write(buffer, 0, read)
            }

            outputStream.flush()

            return true
        } catch (e: IOException) {
            // The finally block still closes both streams before this false is returned.
            return false
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    } catch (e: IOException) {
        return false
    }

}
