package com.taltemex.comboapks.utils

import com.google.gson.GsonBuilder

import java.lang.reflect.Type

object JsonUtils {

    /**
     * Shared instance, created once on first use
     */
    val gson by lazy {
        // The builder is configured once and every parse and serialize call shares the resulting
        // instance.
        GsonBuilder()
            .apply { excludeFieldsWithoutExposeAnnotation() }
            .create()
    }

    /**
     * Parse json into an instance of classOfT, or null on failure
     */
    fun <T> fromJson(json: String, classOfT: Class<T>): T? {
        // Any parse failure, including malformed json or a type mismatch, yields null, so null can
        // mean bad input as well as an empty result.
        var result: T? = null
        try {
            result = gson.fromJson(json, classOfT)
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Parse json into the given type, or null on failure
     */
    fun <T> fromJson(json: String, typeOfT: Type): T? {
        var result: T? = null
        try {
            result = gson.fromJson<T>(json, typeOfT)
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Serialize src to json
     */
    fun toJson(src: Any): String {
        return gson.toJson(src)
    }
}
