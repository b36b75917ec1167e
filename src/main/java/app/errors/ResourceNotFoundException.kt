/*
 * Exception subclass that only forwards an error message to Exception.
 */
package app.errors

class ResourceNotFoundException(errorMessage: String): Exception(errorMessage)
