package app.diagram

/**
 * One changed symbol. Without an id it is keyed by path:name; without a line it is placed at 1.
 */
class SymbolChange(
    val id: String?,
    val name: String,
    val path: String,
    val status: String,
    val signatures: List<String>,
    val line: Int?,
)
