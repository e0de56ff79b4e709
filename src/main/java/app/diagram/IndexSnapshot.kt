/*
 * Pairs a list of indexed symbols with a list of module references.
 */
package app.diagram

class IndexSnapshot(val symbols: List<IndexedSymbol>, val modules: List<ModuleRef>)
