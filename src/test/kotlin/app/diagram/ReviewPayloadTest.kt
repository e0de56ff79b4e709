/*
 * Checks ReviewPayload's default file-kind classifier on one path per rule.
 */
package app.diagram

import com.altatix.codereview.briefing.FileKind
import kotlin.test.Test
import kotlin.test.assertEquals

class ReviewPayloadTest {
    @Test
    fun defaultClassifierSortsPathsByKind() {
        val payload = ReviewPayload("r", "b", false, emptyList(), emptyList(), emptyList(), emptyList(), emptyMap())
        // App.KT is source because the extension is lowercased; app/pom.xml is build by name
        // inside a subfolder; docs/guide.html is docs by its folder.
        assertEquals(
            listOf(FileKind.SOURCE, FileKind.TEST, FileKind.TEST, FileKind.BUILD, FileKind.BUILD, FileKind.DOCS, FileKind.DOCS, FileKind.OTHER),
            listOf("src/App.KT", "src/test/Helper.kt", "lib/AppTests.kt", "build.gradle.kts", "app/pom.xml", "README.md", "docs/guide.html", "logo.svg")
                .map(payload.fileKindClassifier),
        )
    }
}
