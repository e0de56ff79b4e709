/*
 * Pushing yields either Pushed, with links by file name, or Refused, naming the step and the
 * reason, which EvidencePoster reports as an EVIDENCE_PUSH error.
 */
package com.altatix.codereview.github

/**
 * What goes to and comes back from pushing evidence files to a branch.
 */
object EvidenceBranch {
    /** A loaded file; its link comes back under [name]. */
    class LoadedFile(val name: String, val bytes: ByteArray)

    sealed class PushResult

    /** Links by file name. */
    data class Pushed(val links: Map<String, String>) : PushResult()

    data class Refused(val step: String, val reason: String) : PushResult()
}
