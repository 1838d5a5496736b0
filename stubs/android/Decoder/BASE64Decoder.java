// Stands in for Decoder.BASE64Decoder of the external "Decoder" jar that util/DEScrypt uses;
// it hands on to java.util.Base64's MIME decoder, which skips line breaks.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String str) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(str);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
