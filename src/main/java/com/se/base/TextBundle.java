/*
 * Reads a whole resource into memory, decodes it as UTF-8 and splits it at each newline; getText
 * then answers lines by index until close drops them.
 */
package com.se.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The lines of a UTF-8 text resource, by index. */
public final class TextBundle {
	String[] texts;

	public TextBundle(String name) throws IOException {
		InputStream in = TextBundle.class.getResourceAsStream(name);
		if (in == null) throw new IOException("missing " + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		// A trailing newline leaves an empty last line, as split keeps the text after the final
		// separator.
		texts = com.se.script.ScriptEngine.split(new String(out.toByteArray(), "UTF-8"), '\n');
	}

	// null past the last line
	public final String getText(int index) {
		return index < texts.length ? texts[index] : null;
	}

	public final void close() { texts = null; }
}
