package com.altatix.client.request

/**
 * The evidence ticked for a post: files to push, with rectangles to mask on them, and the
 * blocks to render.
 */
data class EvidenceRequest(
    val files: List<String>,
    val masks: Map<String, List<MaskRectRequest>>,
    val delta: Boolean,
    val plan: Boolean,
    val scores: Boolean,
    val diagrams: List<DiagramSelectionRequest>,
    val includeSequence: Boolean,
)
