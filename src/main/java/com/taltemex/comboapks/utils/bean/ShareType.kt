/*
 * These are the MIME types that IntentUtils passes to the share chooser's setType.
 */
package com.taltemex.comboapks.utils.bean

enum class ShareType(val mimeType: String) {
    All("*/*"),
    Image("image/*"),
    Text("text/plain"),
    Email("message/rfc822"),
}
