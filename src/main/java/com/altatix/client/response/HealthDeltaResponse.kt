/*
 * Overall fixed and introduced counts, per-file finding lists, and analyzers that failed on a
 * side.
 */
package com.altatix.client.response

data class HealthDeltaResponse(
    val fixed: Int,
    val introduced: Int,
    val files: List<FileDelta>,
    val failed: List<Failure>,
) {
    data class FileDelta(val file: String, val fixed: List<String>, val introduced: List<String>)

    data class Failure(val analyzer: String, val side: String, val why: String)
}
