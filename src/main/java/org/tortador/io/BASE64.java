package org.tortador.io;

import java.io.IOException;
import java.util.Base64;

public class BASE64 {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	// line breaks in the text are taken, as in MIME
	public byte[] decode(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
