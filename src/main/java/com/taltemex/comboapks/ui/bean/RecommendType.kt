/*
 * Two plain values, Developer and Similar, with no extra data.
 */
package com.taltemex.comboapks.ui.bean

enum class RecommendType {
    Developer,
    Similar
}
