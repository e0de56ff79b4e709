package app.diagram

/**
 * Posting failed; [code] tells which step, such as EVIDENCE_FILE or EVIDENCE_PUSH.
 */
class PostError(val code: String, message: String) : Exception(message)
