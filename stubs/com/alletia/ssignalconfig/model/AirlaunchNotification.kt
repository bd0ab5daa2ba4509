// Stand-in for the maker's com.alletia.ssignalconfig library, which no registry serves: a push
// notification's deep link, a code and its value.
package com.alletia.ssignalconfig.model

data class AirlaunchNotification(val code: String, val value: String)
