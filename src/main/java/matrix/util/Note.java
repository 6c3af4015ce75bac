package matrix.util;

import java.io.PrintStream;

/**
 * Messages of the program: debug output, which can be turned on and off, and
 * warnings, errors and messages for the user, which are always printed.
 */
public class Note {

	private static PrintStream stream = System.out;

	private static boolean out = false;

	/**
	 * Prints a debug message when debug output is on. The source is named by
	 * its class only: it may be an object that is still being built.
	 */
	public static void out(Object src, String msg) {
		if (out)
			stream.println(name(src) + ": " + msg);
	}

	/**
	 * Prints a warning.
	 */
	public static void warning(Object src, String msg) {
		stream.println("Warning (" + name(src) + "): " + msg);
	}

	/**
	 * Prints an error.
	 */
	public static void err(Object src, String msg) {
		stream.println("Error (" + name(src) + "): " + msg);
	}

	/**
	 * Shows a message to the user; without a window it is printed.
	 */
	public static void show(Object src, String msg) {
		stream.println(msg);
	}

	/**
	 * Turns debug output on or off.
	 */
	public static void setOut(boolean on) {
		out = on;
	}

	/**
	 * Sets the stream that all messages are printed to.
	 */
	public static void setPrintStream(PrintStream printStream) {
		stream = printStream;
	}

	private static String name(Object src) {
		return src == null ? "null" : src.getClass().getName();
	}
}
