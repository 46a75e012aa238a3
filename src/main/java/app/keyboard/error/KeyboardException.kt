/*
 * Exception that carries an IllegalAccessException as its cause.
 */
package app.keyboard.error

class KeyboardException(cause: IllegalAccessException) : Exception(cause)
