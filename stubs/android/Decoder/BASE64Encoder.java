// Stands in for Decoder.BASE64Encoder of the external "Decoder" jar that util/DEScrypt uses;
// it hands on to java.util.Base64 (MIME form: lines of 76 characters, as that jar wrote them).
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	public String encodeBuffer(byte[] buf) {
		return Base64.getMimeEncoder().encodeToString(buf);
	}
}
