/*
 * Subclass of FileProvider that adds no behavior of its own.
 */
package com.taltemex.comboapks.utils.io

import androidx.core.content.FileProvider

class CustomFileProvider : FileProvider()
