/*
 * Holds one indexed symbol's location, kind, optional signature, status and metadata.
 */
package app.diagram

class IndexedSymbol(
    val name: String,
    val path: String,
    val kind: String,
    val signature: String?,
    val status: String,
    val line: Int,
    val metadata: Map<String, String>,
)
