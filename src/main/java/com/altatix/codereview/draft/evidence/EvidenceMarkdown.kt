/*
 * Builds a pull request description from optional notes plus up to three evidence sections, each
 * chosen by a Choice flag and present only when its data is available. buildSummary puts the
 * trimmed notes first, then findings, QA plan and scores in that fixed order, and joins every
 * piece with a blank line. Each private renderer returns one block that opens with a level-three
 * heading. Free text that goes into table rows or list items passes through escapeCell.
 */
package com.altatix.codereview.draft.evidence

import com.altatix.client.request.DiagramSelectionRequest
import com.altatix.client.response.HealthDeltaResponse
import com.altatix.client.response.QaPlanResponse

/**
 * Renders the draft's evidence blocks as plain markdown.
 *
 * The blocks are counts, statuses and per-file scores; this turns them into
 * the description body. Pure string building, no I/O.
 */
object EvidenceMarkdown {

    /** One rendered block per opted-in source, joined by a blank line. */
    fun buildSummary(
        choice: Choice,
        health: HealthDeltaResponse?,
        plan: QaPlanResponse?,
        scores: List<FileScore>,
        notes: List<String>,
    ): String =
        buildList {
            // Non-blank notes come first, trimmed.
            notes.filter { it.isNotBlank() }.forEach { add(it.trim()) }
            if (choice.delta && health != null) add(renderHealth(health))
            // An opted-in plan with no cases and no unexercised hunks adds nothing, not even its
            // heading.
            if (choice.plan && plan != null && (plan.cases.isNotEmpty() || plan.notExercised.isNotEmpty())) {
                add(renderPlan(plan))
            }
            if (choice.scores && scores.isNotEmpty()) add(renderScores(scores))
        }.joinToString("\n\n")

    /**
     * Each flag opts one section into buildSummary, but a set flag adds no block when its data is
     * null or empty.
     */
    data class Choice(
        val delta: Boolean = false,
        val plan: Boolean = false,
        val scores: Boolean = false,
        val diagrams: List<DiagramSelectionRequest> = emptyList(),
        val includeSequence: Boolean = false,
    )

    /** One file's review score, before and after. */
    data class FileScore(
        val file: String,
        val before: Double?,
        val after: Double?,
    )

    private fun renderHealth(health: HealthDeltaResponse): String =
        buildString {
            append("### Findings").append('\n')
            // Any failure entry replaces the totals and the per-file list, even when counts were
            // returned.
            if (health.failed.isNotEmpty()) {
                // A comparison that did not finish has no counts to quote.
                append("The comparison did not finish, so no counts are given:")
                health.failed.forEach { failure ->
                    append("\n- ${failure.analyzer} could not run on the ${failure.side}: ${failure.why.escapeCell()}")
                }
            } else {
                append("${health.fixed} fixed, ${health.introduced} introduced")
                // Files with no fixed and no introduced findings are left out of the list.
                health.files.filter { it.fixed.isNotEmpty() || it.introduced.isNotEmpty() }.forEach { file ->
                    append("\n- `${file.file}`: ${file.fixed.size} fixed, ${file.introduced.size} introduced")
                }
            }
        }

    /**
     * Rows end in a newline, and trimEnd strips the last one so the join leaves exactly one blank
     * line between blocks.
     */
    private fun renderPlan(plan: QaPlanResponse): String =
        buildString {
            append("### QA plan").append('\n')
            if (plan.cases.isNotEmpty()) {
                append("| Case | What | Result |").append('\n')
                append("| --- | --- | --- |").append('\n')
                plan.cases.forEach { case ->
                    // Cases without a result print as not run.
                    val result = case.result ?: "not run"
                    append("| ${case.id} | ${case.title.escapeCell()} | $result |").append('\n')
                }
            }
            if (plan.notExercised.isNotEmpty()) {
                // Every table row already ends in a newline, so this extra newline leaves a blank
                // line that ends the table before the list starts.
                append('\n')
                append("Not exercised:").append('\n')
                plan.notExercised.forEach { hunk ->
                    append("- `${hunk.hunk}`: ${hunk.why.escapeCell()}").append('\n')
                }
            }
        }.trimEnd()

    private fun renderScores(scores: List<FileScore>): String =
        buildString {
            append("### Review score").append('\n')
            append("| File | Before | After |").append('\n')
            append("| --- | --- | --- |").append('\n')
            scores.forEach { score ->
                val before = score.before?.toString() ?: "not scored"
                // A missing score prints as "not scored". A present score prints through
                // Double.toString, so 4 prints as "4.0".
                val after = score.after?.toString() ?: "not scored"
                append("| `${score.file}` | $before | $after |").append('\n')
            }
        }.trimEnd()

    /**
     * A pipe would split a table cell, and a newline would break a row or list item, so "a|b\nc"
     * becomes "a\|b c".
     */
    private fun String.escapeCell(): String = replace("|", "\\|").replace('\n', ' ')
}
