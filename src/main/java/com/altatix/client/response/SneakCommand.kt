/*
 * Declares SneakCommand, an empty class with no properties or methods.
 */
package com.altatix.client.response

class SneakCommand
