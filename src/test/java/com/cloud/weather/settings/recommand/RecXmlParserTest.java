/*
 * Writes a recommended-skin list to the cache, has RecXmlParser load it into a list and checks
 * which entries survive. Of the four entries, the one with version 0 and the one with no Version
 * attribute are dropped, leaving B and D in file order.
 */
package com.cloud.weather.settings.recommand;

import static org.junit.Assert.assertEquals;

import com.cloud.weather.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The cached recommended-skin list keeps only skins of version 1 or more. */
@RunWith(RobolectricTestRunner.class)
public class RecXmlParserTest {

	@Test
	public void skipsSkinsOfALowerVersion() {
		CacheUtil.saveRecSkinListFile("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<RecommandInfo Update=\"1\">\n"
				+ " <SinigleInfo Logo=\"a.png\" Name=\"A\" Url=\"a.xyws\" Version=\"0\"/>\n"
				+ " <SinigleInfo Logo=\"b.png\" Name=\"B\" Url=\"b.xyws\" Version=\"1\"/>\n"
				+ " <SinigleInfo Logo=\"c.png\" Name=\"C\" Url=\"c.xyws\"/>\n"
				+ " <SinigleInfo Logo=\"d.png\" Name=\"D\" Url=\"d.xyws\" Version=\"2\"/>\n"
				+ "</RecommandInfo>\n");
		ArrayList<RecInfo> infos = new ArrayList<RecInfo>();
		// The parser fills the list it was constructed with rather than returning one.
		new RecXmlParser(infos, RecInfo.TRecType.ESkin).loadSdCardRecSkin();

		assertEquals(2, infos.size());
		assertEquals("b.xyws", infos.get(0).getUrl());
		assertEquals("d.xyws", infos.get(1).getUrl());
	}
}
