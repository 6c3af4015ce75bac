/*
 * Decodes the archive's string table, a stream of tagged records read until the stream ends. Each
 * S record maps an id to a text. Each T record maps a type id to the id of a string record.
 */
package portfolios.jlonnber.jev.model;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StringTable {
	Map<Long, String> stringValues = new HashMap<Long, String>();
	Map<Long, Long> typeNames = new HashMap<Long, Long>();
	public StringTable(InputStream in) throws IOException {
		DataInputStream dis = new DataInputStream(in);
		while(true) {
			byte type;
			try {
				// Reaching end of stream between records ends parsing normally. Reaching it in the
				// middle of a record still throws.
				type = dis.readByte();
			} catch (EOFException e) {
				return;
			}
			switch(type) {
				case 'S':
					// The text is read with DataInputStream.readUTF, which expects a two-byte
					// length followed by modified UTF-8.
					stringValues.put(dis.readLong(), dis.readUTF());
					break;
				case 'T':
					typeNames.put(dis.readLong(), dis.readLong());
					break;
				default:
					// Any other tag byte aborts the whole table.
					throw new IOException("Invalid type character in string file.");
			}
		}
	}
	public String getString(long index) {
		return stringValues.get(index);
	}
	/**
	 * A two-step lookup from type id to string id to text. An unknown type id gives Unknown, while
	 * a missing string id gives null.
	 */
	public String getTypeName(long index) {
		Long i = typeNames.get(index);
		if(i == null) {
			return "Unknown";
		} else {
			return stringValues.get(i);
		}
	}
}
