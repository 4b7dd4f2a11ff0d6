package com.lorrimex.xxassist;

/**
 * Reports an error with its stack trace on the error stream.
 */
public class ExceptionHandler {

	public static void printStackTrace(String message, StackTraceElement[] trace) {
		System.err.println("Error: " + message);
		for (StackTraceElement element : trace) {
			System.err.println("\tat " + element);
		}
	}
}
