/*
 * Drives EvidencePoster with lambda renderers, loaders and pushers, checking the branch name, the
 * order of the rendered markdown, which steps are skipped, and the PostError codes for a missing
 * file and a refused push.
 */
package app.diagram

import com.altatix.client.request.EvidenceRequest
import com.altatix.client.request.MaskRectRequest
import com.altatix.client.request.PostReviewRequest
import com.altatix.codereview.github.EvidenceBranch
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlin.test.fail
import kotlinx.coroutines.runBlocking

class EvidencePosterTest {
    private fun request(vararg files: String) =
        PostReviewRequest("main", "feat/x", EvidenceRequest(files.toList(), emptyMap(), true, false, false, emptyList(), false))

    /**
     * Loads each requested name with the name itself as bytes, so the pusher can rebuild links
     * from the contents.
     */
    private val loadAll: suspend (String, String, List<String>, Map<String, List<MaskRectRequest>>) -> List<EvidenceBranch.LoadedFile> =
        { _, _, names, _ -> names.map { EvidenceBranch.LoadedFile(it, it.toByteArray()) } }

    @Test
    fun postingPushesFilesAndRendersTheirLinks() = runBlocking {
        var pushedTo = ""
        val poster = EvidencePoster(
            visualsRenderer = { base, head, choice -> "rendered $base $head ${choice.delta}" },
            filesLoader = loadAll,
            pusher = { _, branch, loaded ->
                pushedTo = branch
                EvidenceBranch.Pushed(loaded.associate { it.name to "u/" + String(it.bytes) })
            },
        )
        val markdown = poster.renderMarkdown(request("shot.png", "notes.diff"), "# Header")
        // Base main and head feat/x become main-feat_x: the slash turns into an underscore and a
        // dash joins the two refs.
        assertEquals("main-feat_x", pushedTo)
        // Image links come first with raw=1 added, then the renderer's text, then the other files
        // as a list, each part set off by a blank line.
        assertEquals(
            "# Header\n\n### Visual proof\n\n![shot.png](u/shot.png?raw=1)\n\nrendered main feat/x true\n\n### Files\n- [notes.diff](u/notes.diff)",
            markdown,
        )
    }

    @Test
    fun postingWithoutEvidenceOrFilesSkipsWhatIsNotNeeded() = runBlocking {
        val visualsOnly = EvidencePoster(
            visualsRenderer = { _, _, _ -> "visuals" },
            filesLoader = { _, _, _, _ -> fail("loaded without files") },
            pusher = { _, _, _ -> fail("pushed without files") },
        )
        // Without evidence only the header comes back.
        assertEquals("# H", visualsOnly.renderMarkdown(PostReviewRequest("main", "x", null), "# H"))
        // Evidence with no files still renders visuals but never loads or pushes, since either
        // lambda would fail the test.
        assertEquals("# H\n\nvisuals", visualsOnly.renderMarkdown(request(), "# H"))
        // The default renderer adds nothing.
        assertEquals("# H", EvidencePoster().renderMarkdown(request(), "# H"))
    }

    @Test
    fun postingFailsOnMissingFilesAndRefusedPushes() = runBlocking {
        val missing = EvidencePoster(
            filesLoader = { _, _, _, _ -> listOf(EvidenceBranch.LoadedFile("a.png", ByteArray(0))) },
            pusher = { _, _, _ -> fail("pushed with a missing file") },
        )
        // The loader returned a.png but not b.png, so posting stops with EVIDENCE_FILE before any
        // push.
        assertEquals("EVIDENCE_FILE", assertFailsWith<PostError> { missing.renderMarkdown(request("a.png", "b.png"), "# H") }.code)
        val refused = EvidencePoster(filesLoader = loadAll, pusher = { _, _, _ -> EvidenceBranch.Refused("upload", "quota") })
        val error = assertFailsWith<PostError> { refused.renderMarkdown(request("a.png"), "# H") }
        assertEquals("EVIDENCE_PUSH", error.code)
        assertTrue("\"upload\" (quota)" in error.message!!)
        // The default pusher also fails, with a message naming the step start.
        val byDefault = assertFailsWith<PostError> { EvidencePoster(filesLoader = loadAll).renderMarkdown(request("a.png"), "# H") }
        assertTrue("\"start\"" in byDefault.message!!)
    }
}
