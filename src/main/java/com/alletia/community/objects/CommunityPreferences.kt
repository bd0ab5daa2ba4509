/*
 * Keeps app settings in one KPreferences store named CommunityPrefs, tied to the application
 * context. Static accessors in the companion cover the session token, the user object, the login
 * credentials and the biometric credentials. Every accessor goes through the single private
 * instance, each under a fixed string key.
 */
package com.alletia.community.objects

import android.content.Context

import com.alletia.community.datamanager.models.User
import com.alletia.tools.KPreferences

class CommunityPreferences: KPreferences() {

    override val preferencesName: String
        get() = "CommunityPrefs"

    override val appContext: Context
        get() = CommunityApplication.instance

    companion object {

        /**
         * Shared by all accessors below; its appContext comes from CommunityApplication.instance,
         * so these calls rely on that instance.
         */
        private val prefs = CommunityPreferences()

        fun getToken(): String?{
            return prefs.getString("token")
        }

        fun saveToken(token: String){
            prefs.put("token",token)
        }

        fun getUser(): User?{
            return prefs.getJson("user",User::class.java)
        }

        fun saveUser(user: User){
            prefs.putJson("user",user)
        }

        fun savePassword(password: String){
            prefs.put("password",password)
        }

        /**
         * Falls back to an empty string when nothing is stored, while getToken and getMail hand
         * null back to the caller.
         */
        fun getPassword(): String{
            return prefs.getString("password") ?: ""
        }

        fun saveMail(mail: String){
            prefs.put("mail",mail)
        }

        fun getMail(): String?{
            return prefs.getString("mail")
        }

        /**
         * Removes only the stored user; the token, mail, password and biometric entries stay.
         */
        fun clear(){
            prefs.remove("user")
        }





        /* Biometric Login #####################################################################################*/

        var biometricUsername: String
            get() = prefs.getString("bioUsr") ?: ""
            set(value) { prefs.put("bioUsr", value) }

        /**
         * Like biometricUsername, reads return an empty string when nothing has been saved yet.
         */
        var biometricPassword: String
            get() = prefs.getString("bioPwd") ?: ""
            set(value) { prefs.put("bioPwd", value) }

    }

}
