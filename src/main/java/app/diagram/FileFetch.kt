/*
 * Nests Result, whose only field is the fetched text.
 */
package app.diagram

/**
 * What a review's fetcher brings back for a path.
 */
object FileFetch {
    class Result(val text: String)
}
