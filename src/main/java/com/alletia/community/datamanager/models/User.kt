/*
 * Holds one user's id, name, surname and three URL strings.
 */
package com.alletia.community.datamanager.models

data class User(val id: Int, val strName: String, val strSurname: String, val strUrl: String, val strUrlLogout: String, val strUrlLogin: String)
