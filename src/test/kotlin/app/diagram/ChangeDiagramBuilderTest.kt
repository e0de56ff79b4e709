package app.diagram

import com.altatix.client.response.ChangeDiagramEdge
import com.altatix.client.response.ChangeDiagramNode
import com.altatix.client.response.FileChange
import kotlin.test.Test
import kotlin.test.assertEquals

class ChangeDiagramBuilderTest {
    private fun symbol(id: String?, name: String, status: String = "changed", path: String = "src/a/A.kt") =
        SymbolChange(id, name, path, status, listOf("fun $name()"), null)

    private fun diagram(vararg symbols: SymbolChange, edges: Map<String, Set<String>> = emptyMap(), mode: String = "sequence") =
        ChangeDiagramBuilder.buildSymbolDiagram(mode, "r", listOf(ChangeGroup(symbols.toList())), edges)

    @Test
    fun symbolDiagramShowsChangedSymbolsAndTheirCalls() {
        // stop is in Main.kt with no folder, so its group is null, and being removed it sits on
        // the base side.
        val result = diagram(symbol("a", "run"), symbol("b", "stop", "removed", "Main.kt"), edges = mapOf("a" to setOf("b")))
        assertEquals("Changed call flow", result.title)
        assertEquals(
            listOf(
                ChangeDiagramNode("a", "run", "A.kt", "src/a", "changed", listOf("fun run()"), "src/a/A.kt", 1, "head"),
                ChangeDiagramNode("b", "stop", "Main.kt", null, "removed", listOf("fun stop()"), "Main.kt", 1, "base"),
            ),
            result.nodes,
        )
        assertEquals(listOf(ChangeDiagramEdge("a", "b", "calls", "removed")), result.edges)
        assertEquals(emptyList(), result.notes)
    }

    @Test
    fun firstOfEqualKeysWinsAndOnlyThirtyAreShown() {
        // a repeats, and the first two id-less x symbols share the key src/a/A.kt:x; the first of
        // each is kept, leaving 33 unique symbols.
        val result = diagram(
            symbol("a", "first"), symbol("a", "second"), symbol(null, "x"), symbol(null, "x", "added"), symbol(null, "x", path = "B.kt"),
            *Array(30) { symbol("s$it", "s$it") },
        )
        assertEquals(listOf("first", "x", "x"), result.nodes.take(3).map { it.label })
        assertEquals("changed", result.nodes[1].status)
        assertEquals(listOf("src/a/A.kt:x", "B.kt:x"), result.nodes.slice(1..2).map { it.id })
        // 33 unique minus 30 shown gives hidden 3; duplicates are not counted.
        assertEquals(30, result.nodes.size)
        assertEquals(3, result.hidden)
    }

    @Test
    fun edgesJoinShownSymbolsWithIdsAndTakeTheStrongestStatus() {
        val many = Array(30) { symbol("s$it", "s$it") }
        // The s0 self-edge is dropped, and edges touching hidden vanish because hidden is the 31st
        // symbol and not shown, while s29, the 30th, still joins.
        val edges = mapOf(
            "s0" to setOf("s0", "s1", "s29"),
            "s1" to setOf("s2"),
            "s2" to setOf("s3", "hidden"),
            "hidden" to setOf("s0"),
        )
        many[2] = symbol("s2", "s2", "removed")
        many[3] = symbol("s3", "s3", "added")
        val result = diagram(*many, symbol("hidden", "h"), edges = edges)
        // Status follows the ends: changed to removed gives removed, and removed to added gives
        // added.
        assertEquals(
            listOf("s0>s1:changed", "s0>s29:changed", "s1>s2:removed", "s2>s3:added"),
            result.edges.map { "${it.source}>${it.target}:${it.status}" },
        )
        // A path:name key never joins, even when the edge map uses that exact key.
        assertEquals(
            emptyList(),
            diagram(symbol(null, "x", path = "A.kt"), symbol("b", "b"), edges = mapOf("A.kt:x" to setOf("b"))).edges,
        )
    }

    @Test
    fun titlesFollowTheModeAndNotesExplainEmptyParts() {
        assertEquals(
            listOf("Changed call flow", "Changed logic paths", "Changed symbols"),
            listOf("sequence", "activity", "other").map { diagram(symbol("a", "a"), mode = it).title },
        )
        // No groups give the no-change note; one symbol with no edges gives the no-calls note.
        assertEquals(listOf("No indexed behavior change was found in this range."), diagram().notes)
        assertEquals(listOf("Changed functions shown without cross-function calls between them."), diagram(symbol("a", "a")).notes)
    }

    @Test
    fun moduleMapGroupsFilesByModule() {
        val result = ChangeDiagramBuilder.buildModuleDiagram(
            "r",
            listOf(FileChange("core/A.kt", "added"), FileChange("core/B.kt", "added"), FileChange("web/C.kt", "changed")),
        ) { it.substringBefore('/') }
        assertEquals("Module impact map", result.title)
        assertEquals(
            listOf(
                ChangeDiagramNode("unit:core", "core", "2 files", null, "added", listOf("A.kt", "B.kt"), "core/A.kt", 1, "head"),
                ChangeDiagramNode("unit:web", "web", "1 file", null, "changed", listOf("C.kt"), "web/C.kt", 1, "head"),
            ),
            result.nodes,
        )
        assertEquals(emptyList(), result.notes)
    }

    @Test
    fun moduleMapOrdersNamesAndStatusesModules() {
        val changes = listOf(
            FileChange("gone/A.kt", "removed"),
            FileChange("Top.kt", "changed"),
            FileChange("mixed/A.kt", "added"), FileChange("mixed/B.kt", "removed"),
            FileChange("big/1.kt", "changed"), FileChange("big/2.kt", "changed"), FileChange("big/3.kt", "changed"),
            FileChange("big/4.kt", "changed"), FileChange("big/5.kt", "changed"),
        )
        val nodes = ChangeDiagramBuilder.buildModuleDiagram("r", changes) { it.substringBefore('/', "") }.nodes
        // Modules go by file count, largest first; Top.kt has no folder and falls under (root).
        assertEquals(listOf("big", "mixed", "gone", "(root)"), nodes.map { it.label })
        // Added plus removed gives changed; a module of only removed files is removed and sits on
        // the base side.
        assertEquals(listOf("changed", "changed", "removed", "changed"), nodes.map { it.status })
        assertEquals(listOf("head", "head", "base", "head"), nodes.map { it.side })
        // Only four names are listed, while the detail counts all five.
        assertEquals(listOf("1.kt", "2.kt", "3.kt", "4.kt"), nodes[0].lines)
        assertEquals("5 files", nodes[0].detail)
        assertEquals(
            listOf("No changed build modules in this range."),
            ChangeDiagramBuilder.buildModuleDiagram("r", emptyList()) { it }.notes,
        )
    }
}
