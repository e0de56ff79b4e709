/*
 * A whole diagram; hidden counts unique nodes left out beyond the thirty shown.
 */
package com.altatix.client.response

data class ChangeDiagramResponse(
    val mode: String,
    val range: String,
    val title: String,
    val nodes: List<ChangeDiagramNode>,
    val edges: List<ChangeDiagramEdge>,
    val hidden: Int,
    val notes: List<String>,
)
