/*
 * QA cases, whose null result renders as not run, plus unexercised hunks.
 */
package com.altatix.client.response

data class QaPlanResponse(val cases: List<Case>, val notExercised: List<Hunk>) {
    data class Case(val id: String, val title: String, val result: String?)

    data class Hunk(val hunk: String, val why: String)
}
