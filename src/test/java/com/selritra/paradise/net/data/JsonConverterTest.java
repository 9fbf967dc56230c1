/*
 * Checks that JsonConverter turns JSON text into a tree of Node and ParentNode objects and back.
 * Objects become parent nodes under a root named "data", array elements become repeated children
 * that share one name, and serializing gives back the same text. The third test builds a tree by
 * hand to check the reverse direction: repeated names collapse into one JSON array.
 */
package com.selritra.paradise.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;

public class JsonConverterTest {

	private final JsonConverter converter = new JsonConverter();

	@Test
	public void nestedObjectsBecomeParentNodesAndSerializeBack() throws Exception {
		String json = "{\"code\":0,\"user\":{\"nick_name\":\"ann\",\"addr\":{\"city\":\"Nanjing\"}}}";
		ParentNode root = converter.parse(json);
		assertEquals("data", root.getName());
		assertEquals("Nanjing", root.getValueByPath("user.addr.city"));
		// The strings are compared exactly, so serialize must keep the key order of the input and
		// add no spaces.
		assertEquals(json, converter.serialize(root));
	}

	@Test
	public void arraysOfObjectsAndValuesBecomeRepeatedNodes() throws Exception {
		ParentNode root = converter.parse("{\"talk\":[{\"talk_id\":1},{\"talk_id\":2}],\"city_name\":[\"a\",\"b\"]}");
		List<Node> talks = root.getChildrenNamed("talk");
		assertEquals(2, talks.size());
		assertTrue(talks.get(1) instanceof ParentNode);
		// This reads the talk_id of the second element, so each array element keeps its own fields
		// inside its own parent node.
		assertEquals(2, ((ParentNode) talks.get(1)).getChildValue("talk_id"));
		assertEquals(2, root.getChildrenNamed("city_name").size());
		assertEquals("b", root.getChildrenNamed("city_name").get(1).getValue());
	}

	@Test
	public void repeatedNamesSerializeAsOneArray() throws Exception {
		ParentNode root = new ParentNode("data");
		root.addChild(new Node("label_id", 3));
		root.addChild(new Node("label_id", 5));
		ParentNode photo = new ParentNode("photo_info");
		photo.addChild(new Node("photo_name", "1.jpg"));
		root.addChild(photo);
		ParentNode second = new ParentNode("photo_info");
		second.addChild(new Node("photo_name", "2.jpg"));
		root.addChild(second);
		String json = (String) converter.serialize(root);
		assertEquals("{\"label_id\":[3,5],\"photo_info\":[{\"photo_name\":\"1.jpg\"},{\"photo_name\":\"2.jpg\"}]}", json);
		// Parsing the output and serializing it again must give the same text, so a group of
		// same-named children survives a round trip.
		assertEquals(json, converter.serialize(converter.parse(json)));
	}
}
