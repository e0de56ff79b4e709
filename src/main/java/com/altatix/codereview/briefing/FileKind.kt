/*
 * Sorts a path into one kind from its file name, folders, stem and lowercased extension; the first
 * matching rule wins, so the order of the checks matters.
 */
package com.altatix.codereview.briefing

enum class FileKind {
    SOURCE,
    TEST,
    BUILD,
    DOCS,
    OTHER;

    companion object {
        private val buildFiles = setOf(
            "pom.xml", "build.gradle", "build.gradle.kts", "settings.gradle", "settings.gradle.kts",
            "package.json", "Makefile", "Cargo.toml", "go.mod",
        )
        private val docsExtensions = setOf("md", "txt", "rst", "adoc")
        private val sourceExtensions = setOf(
            "kt", "kts", "java", "js", "ts", "py", "go", "rs", "c", "h", "cpp", "cs", "swift", "scala",
        )

        /** Build files by name first, then tests, docs and sources; anything else is OTHER. */
        fun fromPath(path: String): FileKind {
            val name = path.substringAfterLast('/')
            val folders = path.split('/').dropLast(1)
            val stem = name.substringBeforeLast('.')
            // A name with no dot has an empty extension; App.KT lowercases to kt.
            val extension = name.substringAfterLast('.', "").lowercase()
            return when {
                // Build wins over test, so test/pom.xml is BUILD; the Test and Tests stem checks
                // are case-sensitive.
                name in buildFiles -> BUILD
                "test" in folders || "tests" in folders || stem.endsWith("Test") || stem.endsWith("Tests") -> TEST
                // docs/ counts only at the start, so docs/guide.html is DOCS while
                // src/docs/guide.html is OTHER.
                extension in docsExtensions || path.startsWith("docs/") -> DOCS
                extension in sourceExtensions -> SOURCE
                else -> OTHER
            }
        }
    }
}
