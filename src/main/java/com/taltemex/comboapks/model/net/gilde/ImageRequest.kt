/*
 * Pairs an image url with the position whose sizes resize it.
 */
package com.taltemex.comboapks.model.net.gilde

class ImageRequest(imageUrl: String, imagePosition: ImagePosition) {

    val url: String = imageUrl

    val position: ImagePosition = imagePosition

}
