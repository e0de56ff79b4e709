/*
 * Runs each helper once on made-up input and prints the result: a symbol diagram, a module
 * diagram, an evidence summary, a full post through EvidencePoster, and file kinds. The post's
 * loader and pusher read and write folders under target/example, so no remote branch is involved.
 */
package example

import app.diagram.ChangeDiagramBuilder
import app.diagram.ChangeGroup
import app.diagram.EvidencePoster
import app.diagram.ReviewPayload
import app.diagram.SymbolChange
import com.altatix.client.request.EvidenceRequest
import com.altatix.client.request.PostReviewRequest
import com.altatix.client.response.FileChange
import com.altatix.client.response.HealthDeltaResponse
import com.altatix.client.response.QaPlanResponse
import com.altatix.codereview.draft.evidence.EvidenceMarkdown
import com.altatix.codereview.github.EvidenceBranch
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * The poster's loader and pusher are suspend lambdas, so rendering happens inside runBlocking.
 */
fun main() = runBlocking {
    val login = SymbolChange("auth.login", "login", "src/auth/Login.kt", "changed", listOf("fun login(user: String)"), 12)
    val check = SymbolChange("auth.check", "check", "src/auth/Check.kt", "added", listOf("fun check(token: String)"), null)
    val audit = SymbolChange(null, "audit", "src/audit/Audit.kt", "removed", emptyList(), 4)
    // Edges are keyed by id, linking login to check.
    val edges = mapOf("auth.login" to setOf("auth.check"))
    println(ChangeDiagramBuilder.buildSymbolDiagram("sequence", "main..feat/x", listOf(ChangeGroup(listOf(login, check)), ChangeGroup(listOf(audit))), edges))

    val changes = listOf(FileChange("auth/Login.kt", "changed"), FileChange("auth/Check.kt", "added"), FileChange("README.md", "changed"))
    // auth/Login.kt and auth/Check.kt map to auth; README.md has no slash, so it maps to the empty
    // name, shown as (root).
    println(ChangeDiagramBuilder.buildModuleDiagram("main..feat/x", changes) { it.substringBefore('/', "") })

    // Login.kt lists two fixed findings and one introduced, and its own line counts those list
    // sizes.
    val health = HealthDeltaResponse(2, 1, listOf(HealthDeltaResponse.FileDelta("src/auth/Login.kt", listOf("null check", "leak"), listOf("long method"))), emptyList())
    val plan = QaPlanResponse(listOf(QaPlanResponse.Case("QA-1", "Log in with a valid user", "passed")), listOf(QaPlanResponse.Hunk("Check.kt:3-9", "no test reaches it")))
    val scores = listOf(EvidenceMarkdown.FileScore("src/auth/Login.kt", 6.5, 8.0))
    val all = EvidenceMarkdown.Choice(delta = true, plan = true, scores = true)
    println(EvidenceMarkdown.buildSummary(all, health, plan, scores, listOf("Reviewed by hand.")))

    val uploads = File("target/example/uploads").apply { mkdirs() }
    val files = listOf("before_login.png", "after_login.png", "clip.mp4", "poster.png", "notes.diff")
    files.forEach { File(uploads, it).writeText("made-up $it") }
    // The pusher copies each loaded file into a folder named after the branch and returns file
    // URIs by name, which the poster renders as links.
    val poster = EvidencePoster(
        visualsRenderer = { _, _, choice -> EvidenceMarkdown.buildSummary(choice, health, plan, scores, emptyList()) },
        filesLoader = { _, _, names, _ ->
            names.map { File(uploads, it) }.filter { it.exists() }.map { EvidenceBranch.LoadedFile(it.name, it.readBytes()) }
        },
        pusher = { _, branch, loaded ->
            val folder = File("target/example/branches", branch).apply { mkdirs() }
            EvidenceBranch.Pushed(loaded.associate { it.name to File(folder, it.name).apply { writeBytes(it.bytes) }.toURI().toString() })
        },
    )
    val evidence = EvidenceRequest(files, emptyMap(), delta = true, plan = false, scores = true, diagrams = emptyList(), includeSequence = false)
    // Base main and head feat/x give the branch folder main-feat_x.
    println(poster.renderMarkdown(PostReviewRequest("main", "feat/x", evidence), "## Review of feat/x"))

    val payload = ReviewPayload("r1", "feat/x", false, changes, emptyList(), emptyList(), emptyList(), emptyMap())
    listOf("src/auth/Login.kt", "src/test/LoginTest.kt", "pom.xml", "docs/guide.md", "logo.svg").forEach {
        // Prints SOURCE, TEST, BUILD, DOCS and OTHER in turn.
        println("$it: ${payload.fileKindClassifier(it)}")
    }
}
