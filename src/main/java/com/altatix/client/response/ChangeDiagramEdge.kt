/*
 * An edge between two node ids; the tests show kind calls with a status.
 */
package com.altatix.client.response

data class ChangeDiagramEdge(
    val source: String,
    val target: String,
    val kind: String,
    val status: String,
)
