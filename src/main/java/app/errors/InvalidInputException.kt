/*
 * Exception subclass that only hands its message to Exception.
 */
package app.errors

class InvalidInputException(message: String) : Exception(message)
