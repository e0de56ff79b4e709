/*
 * Checks how pushed links, keyed by file name, become a visuals block and a files list, and how
 * rawUrl adds a raw flag.
 */
package com.altatix.codereview.draft.evidence

import kotlin.test.Test
import kotlin.test.assertEquals

class EvidenceLinksMarkdownTest {
    @Test
    fun linksBecomeTablesPostersImagesAndFiles() {
        // before_ and after_ names pair into table rows by suffix, clip.mp4 gets poster.png as its
        // thumbnail, compare_ and pr-video names get set captions, and demo.webm and notes.diff go
        // to the files list.
        val rendered = EvidenceLinksMarkdown.render(
            linkedMapOf(
                "before_login.png" to "u/bl", "before_home.png" to "u/bh", "after_home.webp" to "u/ah",
                "after_login.jpg" to "u/al", "clip.mp4" to "u/c", "poster.png" to "u/p",
                "compare_home-page.png" to "u/cmp?x=1", "pr-video.gif" to "u/g", "SHOT.PNG" to "u/s?raw=0",
                "demo.webm" to "u/d", "notes.diff" to "u/n",
            ),
        )
        assertEquals(
            """
            ### Visual proof

            | Before | After |
            | --- | --- |
            | ![Before (login)](u/bl?raw=1) | ![After (login)](u/al?raw=1) |
            | ![Before (home)](u/bh?raw=1) | ![After (home)](u/ah?raw=1) |

            [![Watch short clip (clip.mp4)](u/p?raw=1)](u/c)

            ![Before → After (home page)](u/cmp?x=1&raw=1)

            ![PR walkthrough](u/g?raw=1)

            ![SHOT.PNG](u/s?raw=0)
            """.trimIndent(),
            rendered.visuals,
        )
        assertEquals("### Files\n- [Watch demo.webm](u/d)\n- [notes.diff](u/n)", rendered.files)
        // No links give two empty strings.
        assertEquals(EvidenceLinksMarkdown.Rendered("", ""), EvidenceLinksMarkdown.render(emptyMap()))
    }

    @Test
    fun rawUrlAddsRawOnlyWhenMissing() {
        // raw=1 joins with ? or & depending on whether a query exists, and an existing raw value
        // is kept.
        assertEquals(
            listOf("u?raw=1", "u?a=1&raw=1", "u?raw=0", "u?a=1&raw=0"),
            listOf("u", "u?a=1", "u?raw=0", "u?a=1&raw=0").map { EvidenceLinksMarkdown.rawUrl(it) },
        )
    }
}
