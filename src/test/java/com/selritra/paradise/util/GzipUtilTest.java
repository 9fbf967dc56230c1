/*
 * Checks that GzipUtil.decompress returns exactly the text compress packed, with its UTF-8
 * non-ASCII characters intact.
 */
package com.selritra.paradise.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GzipUtilTest {

	@Test
	public void decompressReadsWhatCompressWrote() throws Exception {
		String text = "{\"code\":0,\"message\":\"成功\"}";
		assertEquals(text, GzipUtil.decompress(GzipUtil.compress(text.getBytes("UTF-8"))));
	}
}
