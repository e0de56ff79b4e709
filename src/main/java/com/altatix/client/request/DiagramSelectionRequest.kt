/*
 * Declares an empty class, the element type of EvidenceRequest.diagrams.
 */
package com.altatix.client.request

class DiagramSelectionRequest
