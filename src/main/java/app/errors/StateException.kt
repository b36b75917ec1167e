/*
 * Exception subclass whose only content is the given error message.
 */
package app.errors

class StateException(errorMessage: String): Exception(errorMessage)
