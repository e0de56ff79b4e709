/*
 * Checks the markdown summary built from notes, a health delta, a QA plan and file scores: block
 * order and headings, which parts are dropped, the failure wording, and how pipes, line breaks and
 * nulls are written in table cells.
 */
package com.altatix.codereview.draft.evidence

import com.altatix.client.response.HealthDeltaResponse
import com.altatix.client.response.HealthDeltaResponse.FileDelta
import com.altatix.client.response.QaPlanResponse
import com.altatix.client.response.QaPlanResponse.Case
import com.altatix.client.response.QaPlanResponse.Hunk
import kotlin.test.Test
import kotlin.test.assertEquals

class EvidenceMarkdownTest {
    private val all = EvidenceMarkdown.Choice(delta = true, plan = true, scores = true)

    @Test
    fun summaryRendersEachChosenBlock() {
        val summary = EvidenceMarkdown.buildSummary(
            all,
            HealthDeltaResponse(1, 0, listOf(FileDelta("A.kt", listOf("leak"), emptyList())), emptyList()),
            QaPlanResponse(listOf(Case("Q1", "Log in", "passed")), emptyList()),
            listOf(EvidenceMarkdown.FileScore("A.kt", 6.0, 8.5)),
            listOf("Checked."),
        )
        // Notes lead, then Findings, QA plan and Review score, each separated by a blank line;
        // per-file counts are the sizes of its fixed and introduced lists.
        assertEquals(
            """
            Checked.

            ### Findings
            1 fixed, 0 introduced
            - `A.kt`: 1 fixed, 0 introduced

            ### QA plan
            | Case | What | Result |
            | --- | --- | --- |
            | Q1 | Log in | passed |

            ### Review score
            | File | Before | After |
            | --- | --- | --- |
            | `A.kt` | 6.0 | 8.5 |
            """.trimIndent(),
            summary,
        )
        // Choice() picks nothing, so even a given score list renders an empty string.
        assertEquals("", EvidenceMarkdown.buildSummary(EvidenceMarkdown.Choice(), null, null, listOf(EvidenceMarkdown.FileScore("A.kt", 1.0, 2.0)), emptyList()))
    }

    @Test
    fun findingsDropQuietFilesAndGiveNoTotalsWhenTheComparisonFailed() {
        val files = listOf(FileDelta("Quiet.kt", emptyList(), emptyList()), FileDelta("B.kt", emptyList(), listOf("x")))
        // Quiet.kt has no findings and is left out; blank notes are dropped.
        assertEquals(
            "### Findings\n0 fixed, 1 introduced\n- `B.kt`: 0 fixed, 1 introduced",
            EvidenceMarkdown.buildSummary(all, HealthDeltaResponse(0, 1, files, emptyList()), null, emptyList(), listOf("  ", "")),
        )
        val failed = HealthDeltaResponse(3, 2, files, listOf(HealthDeltaResponse.Failure("lint", "base", "a|b\nc")))
        // A failed analyzer replaces the totals with one line per failure; notes are trimmed,
        // pipes escaped and newlines turned into spaces.
        assertEquals(
            "note\n\n### Findings\nThe comparison did not finish, so no counts are given:\n- lint could not run on the base: a\\|b c",
            EvidenceMarkdown.buildSummary(all, failed, null, emptyList(), listOf("  note ")),
        )
    }

    @Test
    fun planAndScoresCoverMissingParts() {
        // A plan with no cases and no unexercised hunks adds no block.
        assertEquals("", EvidenceMarkdown.buildSummary(all, null, QaPlanResponse(emptyList(), emptyList()), emptyList(), emptyList()))
        // With only unexercised hunks, the table is left out.
        assertEquals(
            "### QA plan\n\nNot exercised:\n- `A.kt:1-4`: no \\| test",
            EvidenceMarkdown.buildSummary(all, null, QaPlanResponse(emptyList(), listOf(Hunk("A.kt:1-4", "no | test"))), emptyList(), emptyList()),
        )
        // A null result reads not run, a null before score reads not scored, and scores print with
        // one decimal.
        assertEquals(
            "### QA plan\n| Case | What | Result |\n| --- | --- | --- |\n| Q2 | a\\|b c | not run |\n\n" +
                "### Review score\n| File | Before | After |\n| --- | --- | --- |\n| `N.kt` | not scored | 2.0 |",
            EvidenceMarkdown.buildSummary(
                all, null, QaPlanResponse(listOf(Case("Q2", "a|b\nc", null)), emptyList()),
                listOf(EvidenceMarkdown.FileScore("N.kt", null, 2.0)), emptyList(),
            ),
        )
    }
}
