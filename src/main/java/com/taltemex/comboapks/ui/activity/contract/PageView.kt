/*
 * Adds no members to RootView and only names this contract type.
 */
package com.taltemex.comboapks.ui.activity.contract

import com.taltemex.comboapks.ui.base.RootView

interface PageView: RootView {
}
