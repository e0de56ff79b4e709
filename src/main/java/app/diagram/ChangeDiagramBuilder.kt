/*
 * Builds change-diagram responses for a range in two forms: a symbol graph from change groups plus
 * a caller-to-callee map, and a module map that groups changed files by a caller-supplied module
 * function. Both keep at most 30 nodes, report how many were left out, and add a note when nothing
 * useful is shown. Symbol edges come only from the given map and get their status from
 * describeChange. Module nodes are ordered by file count, largest first, and never carry edges.
 */
package app.diagram

import com.altatix.client.response.ChangeDiagramEdge
import com.altatix.client.response.ChangeDiagramNode
import com.altatix.client.response.ChangeDiagramResponse
import com.altatix.client.response.FileChange

object ChangeDiagramBuilder {
    fun buildSymbolDiagram(
        mode: String,
        range: String,
        groups: List<ChangeGroup>,
        edges: Map<String, Set<String>>,
    ): ChangeDiagramResponse {
        val allSymbols = groups.flatMap { it.symbols }
        val seen = HashSet<String>()
        val unique = ArrayList<SymbolChange>()
        for (symbol in allSymbols) {
            // Symbols without an id are keyed as "path:name", so two such symbols with the same
            // path and name collapse and only the first seen is kept.
            val key = symbol.id ?: "${symbol.path}:${symbol.name}"
            if (seen.add(key)) unique.add(symbol)
        }
        // The cap applies after deduplication, so 45 unique symbols give 30 nodes and an omitted
        // count of 15.
        val shown = unique.take(30)
        val byKey = HashMap<String, SymbolChange>()
        for (symbol in shown) {
            val id = symbol.id
            // Only symbols with a real id enter byKey, so a node keyed by the "path:name" fallback
            // can never be an edge endpoint.
            if (id != null) byKey[id] = symbol
        }

        val nodes = shown.map { symbol ->
            val id = symbol.id ?: "${symbol.path}:${symbol.name}"
            ChangeDiagramNode(
                id,
                symbol.name,
                symbol.path.substringAfterLast('/'),
                symbol.path.substringBeforeLast('/', "").ifEmpty { null },
                symbol.status,
                symbol.signatures.take(4),
                symbol.path,
                symbol.line ?: 1,
                if (symbol.status == "removed") "base" else "head",
            )
        }

        val edgeList = ArrayList<ChangeDiagramEdge>()
        for ((source, targets) in edges) {
            if (byKey.containsKey(source)) {
                for (target in targets) {
                    // Self-calls are dropped, and both ends must be among the shown symbols.
                    if (byKey.containsKey(target) && target != source) {
                        val status = describeChange(byKey.getValue(source), byKey.getValue(target))
                        edgeList.add(ChangeDiagramEdge(source, target, "calls", status))
                    }
                }
            }
        }

        val title = when (mode) {
            "sequence" -> "Changed call flow"
            "activity" -> "Changed logic paths"
            else -> "Changed symbols"
        }
        val notes = ArrayList<String>()
        if (nodes.isEmpty()) notes += "No indexed behavior change was found in this range."
        // The no-calls note appears only when nodes exist, so an empty range gets just the first
        // note.
        if (edgeList.isEmpty() && nodes.isNotEmpty()) {
            notes += "Changed functions shown without cross-function calls between them."
        }

        return ChangeDiagramResponse(
            mode,
            range,
            title,
            nodes,
            edgeList,
            (unique.size - shown.size).coerceAtLeast(0),
            notes,
        )
    }

    fun buildModuleDiagram(
        range: String,
        changes: List<FileChange>,
        moduleOf: (String) -> String,
    ): ChangeDiagramResponse {
        val byModule = LinkedHashMap<String, MutableList<FileChange>>()
        for (change in changes) {
            // An empty module name is grouped under "(root)".
            val module = moduleOf(change.path).ifEmpty { "(root)" }
            byModule.getOrPut(module) { ArrayList() }.add(change)
        }
        // The sort is stable, so modules with equal file counts keep the first-seen order of the
        // LinkedHashMap.
        val sorted = byModule.entries.sortedByDescending { it.value.size }
        val shown = sorted.take(30)

        val nodes = ArrayList<ChangeDiagramNode>()
        for ((module, files) in shown) {
            // A module whose files are all added is "added", all removed is "removed", and any
            // mix, such as one added and one removed, is "changed".
            val status = when {
                files.all { it.status == "added" } -> "added"
                files.all { it.status == "removed" } -> "removed"
                else -> "changed"
            }
            // Each group is created together with its first file, so it is never empty and first()
            // cannot throw.
            val first = files.first()
            val label = "${files.size} ${if (files.size == 1) "file" else "files"}"
            val lines = files.take(4).map { it.path.substringAfterLast('/') }
            nodes.add(
                ChangeDiagramNode(
                    "unit:$module",
                    module,
                    label,
                    null,
                    status,
                    lines,
                    first.path,
                    1,
                    if (status == "removed") "base" else "head",
                )
            )
        }

        return ChangeDiagramResponse(
            "codemap",
            range,
            "Module impact map",
            nodes,
            emptyList(),
            (byModule.size - shown.size).coerceAtLeast(0),
            if (nodes.isEmpty()) listOf("No changed build modules in this range.") else emptyList(),
        )
    }

    private fun describeChange(a: SymbolChange, b: SymbolChange): String {
        return when {
            // "added" outranks "removed", so an edge from an added symbol to a removed one is
            // marked "added".
            a.status == "added" || b.status == "added" -> "added"
            a.status == "removed" || b.status == "removed" -> "removed"
            else -> "changed"
        }
    }
}
