/*
 * A diagram node; sides seen are head, and base for removed entries.
 */
package com.altatix.client.response

data class ChangeDiagramNode(
    val id: String,
    val label: String,
    val detail: String,
    val group: String?,
    val status: String,
    val lines: List<String>,
    val path: String,
    val line: Int,
    val side: String,
)
