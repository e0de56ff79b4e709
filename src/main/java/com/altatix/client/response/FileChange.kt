/*
 * One changed path with a status such as added, changed or removed.
 */
package com.altatix.client.response

data class FileChange(val path: String, val status: String)
