/*
 * An error that wraps a cause and carries a numeric code and a display message; the shorter
 * constructors default the code to 0 and the message to empty.
 */
package com.taltemex.comboapks.model.net.bean

class ApiException(
    throwable: Throwable,
    var code: Int,
    var displayMessage: String?
) : Throwable(throwable) {
    constructor(throwable: Throwable) : this(throwable, 0, "")
    constructor(throwable: Throwable, code: Int) : this(throwable, code, "")
    /**
     * Takes the code before the cause, then delegates to the primary constructor.
     */
    constructor(c: Int, t: Throwable, displayMessage: String?) : this(t, c, displayMessage)
    constructor(displayMessage: String) : this(
        Throwable(displayMessage),
        0,
        displayMessage
    )
}
