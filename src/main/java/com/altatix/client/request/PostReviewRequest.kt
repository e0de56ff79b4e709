/*
 * Base and head refs of a post; null evidence leaves only the header.
 */
package com.altatix.client.request

data class PostReviewRequest(val base: String, val head: String, val evidence: EvidenceRequest?)
