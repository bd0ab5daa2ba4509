package com.alletia.community.datamanager.requests

/**
 * The common base of the API's request bodies.
 */
open class BaseRequest
