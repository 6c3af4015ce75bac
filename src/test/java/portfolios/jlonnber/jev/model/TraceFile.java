package portfolios.jlonnber.jev.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/**
 * Test helper: compiles small classes and writes a .dmp trace of their run, record by record.
 */
public class TraceFile {
	private final File dir;
	private final Records strings = new Records();
	private final Map<Long, Records> threads = new TreeMap<Long, Records>();

	/** The records of one stream, written with DataOutput's big-endian numbers. */
	public static class Records {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		public Records tag(char c) throws IOException { out.writeByte(c); return this; }
		public Records l(long v) throws IOException { out.writeLong(v); return this; }
		public Records i(int v) throws IOException { out.writeInt(v); return this; }
		public Records utf(String s) throws IOException { out.writeUTF(s); return this; }
	}

	/**
	 * Writes the sources ("Name", "source", ...) into dir and compiles them with -g.
	 */
	public TraceFile(File dir, String... sources) throws IOException {
		this.dir = dir;
		String[] args = new String[sources.length / 2 + 3];
		args[0] = "-g";
		args[1] = "-d";
		args[2] = dir.getPath();
		for (int k = 0; k < sources.length; k += 2) {
			File f = new File(dir, sources[k] + ".java");
			Files.writeString(f.toPath(), sources[k + 1]);
			args[3 + k / 2] = f.getPath();
		}
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args) != 0)
			throw new IOException("compilation failed");
	}

	/** Adds a string: a method key or a type name. */
	public TraceFile string(long id, String s) throws IOException {
		strings.tag('S').l(id).utf(s);
		return this;
	}

	/** Gives an object its type name. */
	public TraceFile type(long ref, long stringId) throws IOException {
		strings.tag('T').l(ref).l(stringId);
		return this;
	}

	public Records thread(long id) {
		return threads.computeIfAbsent(id, k -> new Records());
	}

	/** Writes the trace into the class directory and returns it. */
	public File write(String name) throws IOException {
		File dmp = new File(dir, name);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(dmp))) {
			z.putNextEntry(new ZipEntry("strings"));
			z.write(strings.bytes.toByteArray());
			for (Map.Entry<Long, Records> t : threads.entrySet()) {
				z.putNextEntry(new ZipEntry("thread" + t.getKey()));
				z.write(t.getValue().bytes.toByteArray());
			}
		}
		return dmp;
	}
}
