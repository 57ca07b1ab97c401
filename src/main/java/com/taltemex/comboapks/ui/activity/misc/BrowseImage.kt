/*
 * Marker interface with no members, implemented by BrowseImageItem.
 */
package com.taltemex.comboapks.ui.activity.misc

interface BrowseImage
