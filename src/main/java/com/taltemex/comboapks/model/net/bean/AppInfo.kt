/*
 * Gson model of an app's detail record, mapping snake_case JSON keys onto Kotlin properties. Keys
 * missing from the JSON leave the defaults in place: scalars stay empty, zero or false, while the
 * lists, whatsnew and the two nested objects stay null. The @Expose annotations only matter when
 * the Gson instance is built to exclude fields without them. ApkFile and SourceInfo hold the
 * nested apk_file and source_info objects.
 */
package com.taltemex.comboapks.model.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppInfo {

    @Expose
    @SerializedName("package_name")
    var packageName: String = ""

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("icon")
    var icon: String = ""

    @Expose
    @SerializedName("screenshots")
    var screenshots: List<String>? = null

    @Expose
    @SerializedName("install_count")
    var installCount: Int = 0

    /**
     * Long, unlike installCount, so counts beyond the Int range still fit.
     */
    @Expose
    @SerializedName("gp_install_count")
    var gpInstallCount: Long = 0L

    @Expose
    @SerializedName("gp_updated")
    var gpUpdated: String = ""

    /**
     * Stays 0 when the key is absent, which cannot be told apart from a real zero rating.
     */
    @Expose
    @SerializedName("gp_review_stars")
    var gpReviewStars: Float = 0F

    @Expose
    @SerializedName("gp_review_count")
    var gpReviewCount: Int = 0

    @Expose
    @SerializedName("gp_ads_supported")
    var gpAdsSupported: Boolean = false

    @Expose
    @SerializedName("gp_in_app_products")
    var gpInAppProducts: Boolean = false

    @Expose
    @SerializedName("category_name")
    var categoryName: String = ""

    @Expose
    @SerializedName("description")
    var description: String = ""

    @Expose
    @SerializedName("developer")
    var developer: String = ""

    @Expose
    @SerializedName("developer_email")
    var developerEmail: String = ""

    @Expose
    @SerializedName("permissions")
    var permissions: List<String>? = null

    /**
     * Nullable, so a missing key stays null rather than becoming an empty string.
     */
    @Expose
    @SerializedName("whatsnew")
    var whatsnew: String? = null

    @Expose
    @SerializedName("version_name")
    var versionName: String = ""

    @Expose
    @SerializedName("app_type")
    var appType: String = ""

    @Expose
    @SerializedName("version_code")
    var versionCode: Int = 0

    @Expose
    @SerializedName("sdk_version")
    var sdkVersion: Int = 0

    /**
     * Null when the JSON has no apk_file object.
     */
    @Expose
    @SerializedName("apk_file")
    var apkFile: ApkFile? = null

    @Expose
    @SerializedName("source_info")
    var sourceInfo: SourceInfo? = null

    /**
     * Declared inner, so each instance keeps a reference to an enclosing AppInfo.
     */
    inner class ApkFile {
        @Expose
        @SerializedName("size")
        var size: Long = 0L
    }

    /**
     * Holds url, name and source_type from the nested source_info object.
     */
    inner class SourceInfo {
        @Expose
        @SerializedName("url")
        var url: String = ""

        @Expose
        @SerializedName("name")
        var name: String = ""

        @Expose
        @SerializedName("source_type")
        var sourceType: String = ""
    }

}
