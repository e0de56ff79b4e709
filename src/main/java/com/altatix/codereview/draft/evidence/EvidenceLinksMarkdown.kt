package com.altatix.codereview.draft.evidence

/**
 * Turns the uploaded-file links ([key] -> URL) into PR markdown:
 * inline images with descriptive alt text, a before/after comparison table,
 * video poster+link previews, and plain links for anything that isn't
 * an image paired into one of those blocks.
 *
 * Videos with a poster render as a linked poster image
 * (`[![poster](poster.png)](clip.mp4)`).
 */
internal object EvidenceLinksMarkdown {

    data class Rendered(
        /** The "### Visual proof" section, or empty. */
        val visuals: String,
        /** The "### Files" bullet list, or empty. */
        val files: String,
    )

    fun render(links: Map<String, String>): Rendered {
        if (links.isEmpty()) return Rendered("", "")

        val consumed = mutableSetOf<String>() // keys already rendered as part of a rich block
        val visualBlocks = mutableListOf<String>()

        // 1. Before/after pairs: (before_<name>.png, after_<name>.png) in one table
        val befores = mutableMapOf<String, Pair<String, String>>() // name -> (key, url)
        val afters  = mutableMapOf<String, Pair<String, String>>()
        for ((key, url) in links) {
            if (!isImage(key)) continue
            // The name is the text between the prefix and the last dot, so before_login.page.png
            // pairs under "login.page". A later key with the same name replaces the earlier one,
            // which stays unconsumed and shows up inline in step 3.
            beforePattern.matchEntire(key)?.let { befores[it.groupValues[1]] = key to url }
            afterPattern.matchEntire(key)?.let { afters[it.groupValues[1]] = key to url }
        }
        // Pairing ignores extension (before_x.png matches after_x.jpg). Rows follow the order of
        // the before keys in the links.
        val pairedNames = befores.keys.filter { afters.containsKey(it) }
        if (pairedNames.isNotEmpty()) {
            visualBlocks += buildString {
                appendLine("| Before | After |")
                appendLine("| --- | --- |")
                for (name in pairedNames) {
                    val (bKey, bUrl) = befores.getValue(name)
                    val (aKey, aUrl) = afters.getValue(name)
                    // Marking both keys stops step 3 from showing these images a second time.
                    consumed += bKey; consumed += aKey
                    val label = sanitize(name)
                    appendLine("| ![Before ($label)](${rawUrl(bUrl)}) | ![After ($label)](${rawUrl(aUrl)}) |")
                }
            }.trimEnd()
        }

        // 2. Video (+ poster) blocks.
        //    pr-video.mp4 + pr-video-poster.png  ->  poster image that links to the video
        //    clip.mp4     + poster.png           ->  same
        for ((videoName, posterName, videoLabel) in listOf(
            Triple("pr-video.mp4", "pr-video-poster.png", "Watch PR walkthrough"),
            Triple("clip.mp4", "poster.png", "Watch short clip"),
        )) {
            // Keys must match exactly, case included, so Clip.mp4 falls through to a plain link.
            val videoEntry = links.entries.firstOrNull { it.key == videoName }
            val posterEntry = links.entries.firstOrNull { it.key == posterName }
            if (videoEntry != null && posterEntry != null) {
                consumed += videoEntry.key; consumed += posterEntry.key
                // Only the poster URL gets raw=1. The link target is the video URL unchanged.
                visualBlocks += "[![$videoLabel (${sanitize(videoEntry.key)})](${rawUrl(posterEntry.value)})](${videoEntry.value})"
            }
        }

        // 3. Remaining images -> inline with descriptive alt text.
        for ((key, url) in links) {
            // Adding the key here also keeps the image out of the Files list.
            if (key in consumed || !isImage(key)) continue
            consumed += key
            visualBlocks += "![${altText(key)}](${rawUrl(url)})"
        }

        // 4. Everything else (videos without a poster, diffs, patches, ...) -> plain links.
        val fileLines = links.entries
            .filter { it.key !in consumed }
            .map { (key, url) ->
                val label = if (isVideo(key)) "Watch $key" else key
                "- [$label]($url)"
            }

        val visuals = if (visualBlocks.isEmpty()) "" else "### Visual proof\n\n" + visualBlocks.joinToString("\n\n")
        val files = if (fileLines.isEmpty()) "" else "### Files\n" + fileLines.joinToString("\n")
        return Rendered(visuals = visuals, files = files)
    }

    // Appends `raw=1` to the URL unless a `raw=` query parameter is already present.
    fun rawUrl(url: String): String =
        if (url.contains("[?&]raw=".toRegex())) url else url + (if ('?' in url) '&' else '?') + "raw=1"

    private val imageExtensions = setOf("png", "jpg", "jpeg", "webp", "gif")
    private val videoExtensions = setOf("mp4", "webm", "mov")

    private val beforePattern = Regex("^before[_-](.+)\\.([a-zA-Z0-9]+)$")
    private val afterPattern = Regex("^after[_-](.+)\\.([a-zA-Z0-9]+)$")

    private fun isImage(key: String): Boolean = extensionOf(key) in imageExtensions
    private fun isVideo(key: String): Boolean = extensionOf(key) in videoExtensions
    /**
     * A key with no dot gives "", so it is neither image nor video. Case is folded, so SHOT.PNG
     * counts as an image.
     */
    private fun extensionOf(key: String): String = key.substringAfterLast('.', "").lowercase()

    /** Keep alt/link text safe inside markdown table cells: no `|`, no brackets, no parentheses, no line breaks. */
    private fun sanitize(key: String): String =
        key.replace(Regex("[\\[\\]|()\\r\\n]"), " ").trim()

    /** Human-readable alt text derived from the file key. */
    private fun altText(key: String): String {
        val base = key.substringBeforeLast('.')
        return when {
            key == "pr-video.gif" -> "PR walkthrough"
            // Example: "compare_home-page.png" gives "Before → After (home page)".
            base.startsWith("compare_") -> "Before → After (${base.removePrefix("compare_").replace('-', ' ')})"
            else -> sanitize(key)
        }
    }
}
