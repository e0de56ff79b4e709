/*
 * A rectangle by x, y, width and height, listed per file in EvidenceRequest.masks.
 */
package com.altatix.client.request

data class MaskRectRequest(val x: Int, val y: Int, val width: Int, val height: Int)
