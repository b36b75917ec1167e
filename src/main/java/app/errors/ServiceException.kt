/*
 * Exception subclass holding nothing beyond the message it passes up.
 */
package app.errors

class ServiceException(errorMessage: String): Exception(errorMessage)
