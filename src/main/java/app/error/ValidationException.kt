/*
 * Exception subclass that wraps only a message and no cause.
 */
package app.error

class ValidationException(detailMessage: String) : Exception(detailMessage)
