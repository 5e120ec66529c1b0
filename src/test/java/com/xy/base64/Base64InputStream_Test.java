/*
 * Checks Base64InputStream by reading it one byte at a time until -1 and comparing the result. It
 * covers MIME-wrapped text from java.util.Base64, both padding lengths, and line breaks anywhere.
 * It also covers streams that must fail with the IOException message Bad base64 stream.
 */
package com.xy.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Base64InputStream：读 Base64 文本得回原来的字节。
 */
public class Base64InputStream_Test {

	private static byte[] decode(String text) throws IOException {
		InputStream in = new Base64InputStream(new ByteArrayInputStream(text.getBytes("US-ASCII")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			out.write(b);
		in.close();
		return out.toByteArray();
	}

	private static String text(String b64) throws IOException {
		return new String(decode(b64), "UTF-8");
	}

	/** 多行的 Base64 文本（每行76个字符，CRLF 换行，末尾带填充）解回原来的字节 */
	@Test
	public void decodesWrappedText() throws Exception {
		// 301 bytes make 100 groups of 3 plus 1 byte, so 101 quadruples ending in ==, or 404
		// characters. At 76 per line that makes the 6 lines counted below, and i*37 wraps to
		// spread the byte values.
		byte[] data = new byte[301];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 37);
		String b64 = java.util.Base64.getMimeEncoder().encodeToString(data);
		assertEquals(6, b64.split("\r\n").length);
		assertArrayEquals(data, decode(b64));
		assertEquals("种菜日记", text("56eN6I+c5pel6K6w"));
	}

	/** 填充：两个 = 为1个字节，一个 = 为2个，无填充为3个；换行在哪里都跳过，包括填充之后 */
	@Test
	public void paddingAndLineBreaks() throws Exception {
		assertEquals("A", text("QQ=="));
		assertEquals("AB", text("QUI="));
		assertEquals("ABC", text("QUJD"));
		assertEquals("ABCA", text("QU\nJD\r\nQQ\n==\n"));
	}

	/** 不完整的四元组、中间的填充、填充后还有数据、非字母表字符：都是坏流 */
	@Test
	public void badStreams() throws Exception {
		// In order: three characters ending mid-quadruple, = before data, data after padding, and
		// a space outside the alphabet.
		for (String bad : new String[] { "QUJ", "QQ=A", "QQ==QUJD", "QU JD" }) {
			try {
				decode(bad);
				fail(bad);
			} catch (IOException e) {
				assertEquals("Bad base64 stream", e.getMessage());
			}
		}
	}
}
