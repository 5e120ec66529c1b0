package com.sydavo.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's servers (which can't be had here): one HTTP exchange, its
 * query, form or multipart body and cookie, and the answer built for it.
 */
public class StandIn_Request {
	static final String UTF8 = "UTF-8";
	private static final Pattern NAME = Pattern.compile("(?:^|[;:\\s])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** 上传的文件部分 */
	public static class Part {
		public final String fileName;
		public final byte[] data;

		Part(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	public final String method, path, host, scheme, cookie, imei;
	private final Map<String, List<String>> params = new HashMap<String, List<String>>();
	private final Map<String, Part> files = new HashMap<String, Part>();

	// 应答
	int code = 200;
	String type = "text/plain; charset=utf-8";
	byte[] body = new byte[0];
	String location;
	final List<String> setCookies = new ArrayList<String>();

	StandIn_Request(HttpExchange ex, boolean secure) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getRawPath();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "api.farm-app.example" : h;
		scheme = secure ? "https" : "http";
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		cookie = cookies == null ? "" : join(cookies);
		imei = ex.getRequestHeaders().getFirst("HAHA-IMEI");
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			form(query.getBytes(UTF8));
		byte[] raw = readAll(ex.getRequestBody());
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
			if (m.find())
				multipart(raw, m.group(1));
		} else if (raw.length > 0) {
			form(raw);
		}
	}

	/** 参数的第一个值，没有时为 "" */
	public String get(String name) {
		List<String> v = params.get(name);
		return v == null || v.isEmpty() ? "" : v.get(0).trim();
	}

	public List<String> list(String name) {
		List<String> v = params.get(name);
		return v == null ? new ArrayList<String>() : v;
	}

	/** 数字参数，不是数字时为 0 */
	public int num(String name) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Part file(String name) {
		return files.get(name);
	}

	void json(Object o) {
		text("application/json; charset=utf-8", StandIn_Store.GSON.toJson(o));
	}

	void text(String ctype, String s) {
		type = ctype;
		try {
			body = s.getBytes(UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	void redirect(String to) {
		code = 302;
		location = to;
		body = new byte[0];
	}

	/** 当前请求的目录，例如 http://api.farm.example/app/ */
	String base() {
		return scheme + "://" + host + path.substring(0, path.lastIndexOf('/') + 1);
	}

	private void add(String name, String value) {
		List<String> v = params.get(name);
		if (v == null)
			params.put(name, v = new ArrayList<String>());
		v.add(value);
	}

	// application/x-www-form-urlencoded；有的客户端不编码，原样的 UTF-8 字节也照收
	private void form(byte[] raw) throws IOException {
		int start = 0;
		for (int i = 0; i <= raw.length; i++) {
			if (i == raw.length || raw[i] == '&') {
				int eq = start;
				while (eq < i && raw[eq] != '=')
					eq++;
				if (i > start)
					add(decode(raw, start, eq), eq < i ? decode(raw, eq + 1, i) : "");
				start = i + 1;
			}
		}
	}

	private static String decode(byte[] b, int from, int to) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			int c = b[i];
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < to && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	private void multipart(byte[] raw, String boundary) throws IOException {
		byte[] sep = ("--" + boundary).getBytes(UTF8);
		byte[] blank = "\r\n\r\n".getBytes(UTF8);
		int at = indexOf(raw, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(raw, sep, start);
			if (next < 0)
				break;
			int head = indexOf(raw, blank, start);
			if (head >= 0 && head < next) {
				String headers = new String(raw, start, head - start, UTF8);
				byte[] data = Arrays.copyOfRange(raw, head + 4, Math.max(head + 4, next - 2));
				Matcher n = NAME.matcher(headers), f = FILE_NAME.matcher(headers);
				if (n.find()) {
					if (f.find())
						files.put(n.group(1), new Part(f.group(1), data));
					else
						add(n.group(1), new String(data, UTF8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (in[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			sb.append(sb.length() > 0 ? "; " : "").append(p);
		return sb.toString();
	}
}
