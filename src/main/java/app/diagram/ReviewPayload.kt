package app.diagram

import com.altatix.client.response.BriefingChange
import com.altatix.client.response.BriefingStop
import com.altatix.client.response.DiagramChoice
import com.altatix.client.response.FileChange
import com.altatix.client.response.SneakCommand
import com.altatix.client.response.SneakStep
import com.altatix.codereview.briefing.FileKind

/**
 * Normalized view of a review.
 */
class ReviewPayload(
    val reviewId: String,
    val branchName: String,
    val isDraft: Boolean,
    val fileChanges: List<FileChange>,
    val threads: List<ChangeGroup>,
    val pendingThreads: List<ChangeGroup>,
    val briefingChanges: List<BriefingChange>,
    val ownersByPath: Map<String, Set<String>>,
    val briefingStops: Map<String, BriefingStop> = emptyMap(),
    val summary: String? = null,
    /**
     * Optional async lookup for a path. Defaults to "no fetcher", which always returns null.
     */
    val fetcher: suspend (path: String) -> FileFetch.Result? = { null },
    val diagramChoices: List<DiagramChoice> = emptyList(),
    /**
     * Per-file Sneak steps `(path → steps)`.
     */
    val sneakSteps: Map<String, List<SneakStep>> = emptyMap(),
    val commitSha: String? = null,
    /**
     * Candidate paths in this review.
     */
    val paths: List<String> = emptyList(),
    /**
     * Generates Sneak commands for the given paths.
     *
     * Defaults to "none".
     */
    val sneakCommandProvider: (paths: List<String>) -> List<SneakCommand> =
        { emptyList() },
    /**
     * Classifies a path into a [FileKind].
     */
    val fileKindClassifier: (path: String) -> FileKind = FileKind.Companion::fromPath,
)
