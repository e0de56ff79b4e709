package app.diagram

import com.altatix.client.request.MaskRectRequest
import com.altatix.client.request.PostReviewRequest
import com.altatix.codereview.draft.evidence.EvidenceLinksMarkdown
import com.altatix.codereview.draft.evidence.EvidenceMarkdown
import com.altatix.codereview.github.EvidenceBranch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posting the chosen evidence. Files are pushed first; the rendered links become
 * evidence links in the markdown that goes up. Nothing is posted when the push is refused.
 */
class EvidencePoster(
  private val visualsRenderer: suspend (String, String, EvidenceMarkdown.Choice) -> String = { _, _, _ -> "" },
  private val filesLoader: suspend (
    String,
    String,
    List<String>,
    Map<String, List<MaskRectRequest>>,
  ) -> List<EvidenceBranch.LoadedFile> = { _, _, _, _ -> emptyList() },
  private val pusher: suspend (PostReviewRequest, String, List<EvidenceBranch.LoadedFile>) -> EvidenceBranch.PushResult =
    { _, _, _ ->
      EvidenceBranch.Refused("start", "Sending files is not set up.")
    },
) {
  /**
   * Pushes the chosen files and returns the markdown to post: the plain body on its own
   * when there is no evidence or nothing was rendered, with the rendered parts added
   * when there was.
   */
  suspend fun renderMarkdown(
    request: PostReviewRequest,
    header: String,
  ): String {
    // Without evidence the header goes up alone; nothing is loaded, pushed or rendered.
    val evidence = request.evidence ?: return header
    val choice = EvidenceMarkdown.Choice(
      delta = evidence.delta, plan = evidence.plan, scores = evidence.scores,
      diagrams = evidence.diagrams, includeSequence = evidence.includeSequence,
    )
    // With no ticked files nothing is loaded or pushed, but the visuals below are still rendered.
    val rendered = if (evidence.files.isEmpty()) {
      EvidenceLinksMarkdown.Rendered("", "")
    } else {
      pushFiles(request, evidence.files, evidence.masks)
    }
    // Reached only after a successful push, since a missing file or a refused push throws first.
    val visuals = visualsRenderer(request.base, request.head, choice)
    // Parts keep the order header, pushed visuals, rendered visuals, file links; blank ones are
    // dropped and the rest are separated by a blank line.
    if (rendered.visuals.isBlank() && visuals.isBlank() && rendered.files.isBlank()) return header
    return listOf(header, rendered.visuals, visuals, rendered.files)
      .filter { it.isNotBlank() }
      .joinToString("\n\n")
  }

  private suspend fun pushFiles(
    request: PostReviewRequest,
    files: List<String>,
    masks: Map<String, List<MaskRectRequest>>,
  ): EvidenceLinksMarkdown.Rendered {
    val loaded = filesLoader(request.base, request.head, files, masks)
    // Fewer loaded than ticked stops before the pusher is called.
    if (loaded.size < files.size) {
      throw PostError("EVIDENCE_FILE", "A file you ticked is no longer there. Nothing was posted.")
    }
    // Characters outside the safe set become underscores; git refuses ".." in a branch name.
    val branch = "${request.base}-${request.head}"
      .replace(Regex("[^A-Za-z0-9._-]"), "_")
    // For base "main" and head "feat/x" the branch is "main-feat_x". The default pusher always
    // refuses, so files fail here unless a pusher is supplied.
    return when (val result = withContext(Dispatchers.IO) { pusher(request, branch, loaded) }) {
      is EvidenceBranch.Pushed -> EvidenceLinksMarkdown.render(result.links)
      is EvidenceBranch.Refused ->
        throw PostError(
          "EVIDENCE_PUSH",
          "Nothing was posted: sending the evidence failed at the step \"${result.step}\" " +
            "(${result.reason}).",
        )
    }
  }
}
