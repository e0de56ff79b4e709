package app.diagram

/**
 * The changed symbols of one review thread.
 */
class ChangeGroup(val symbols: List<SymbolChange>)
