/*
 * Exception subclass that carries only the given message, with no cause.
 */
package app.error

class ConnectionException(detailMessage: String) : Exception(detailMessage)
