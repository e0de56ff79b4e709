/*
 * Holds a module's name, path and kind as read-only values.
 */
package app.diagram

class ModuleRef(val name: String, val path: String, val kind: String)
