/*
 * Exception subclass holding just the given message and no cause.
 */
package app.error

class StorageException(detailMessage: String) : Exception(detailMessage)
