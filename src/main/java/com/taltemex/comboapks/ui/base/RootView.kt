/*
 * Empty marker interface that serves as the bound for RootViewHolder's type parameter.
 */
package com.taltemex.comboapks.ui.base

interface RootView {
}
