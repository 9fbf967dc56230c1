/*
 * Checks path lookups on the node tree behind ApiResponse and HttpRequest. A dotted path walks
 * child names down from the root: getValueByPath returns the first match or null, and
 * getNodesByPath collects matches across every repeated branch. setByPath builds missing parents
 * and replaces an existing leaf.
 */
package com.selritra.paradise.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;

public class NodePathTest {

	@Test
	public void valueByPathTakesTheFirstMatchAndMissesGiveNull() throws Exception {
		ApiResponse response = new ApiResponse();
		response.setRoot(new JsonConverter().parse("{\"channel\":[{\"id\":7},{\"id\":8}]}"));
		assertEquals(7, response.getValueByPath("channel.id"));
		assertNull(response.getValueByPath("channel.name"));
		assertNull(response.getValueByPath("none.id"));
		// getValue does not follow the dotted path: the same string that found 7 above gives null
		// here.
		assertNull(response.getValue("channel.id"));
	}

	@Test
	public void nodesByPathFollowsEveryBranch() throws Exception {
		ApiResponse response = new ApiResponse();
		response.setRoot(new JsonConverter().parse("{\"channel\":[{\"photo\":[1,2]},{\"photo\":3}]}"));
		// Two photos come from the first channel and one from the second, so an array counts one
		// node per element and a single value counts as one.
		assertEquals(3, response.getNodesByPath("channel.photo").size());
		assertEquals(0, response.getNodesByPath("channel.none").size());
	}

	@Test
	public void setByPathCreatesTheMissingParentsAndReplaces() {
		HttpRequest request = new HttpRequest();
		request.setByPath("search.search_id", new Node("search_id", "7"));
		request.setByPath("search.search_id", new Node("search_id", "2"));
		assertEquals("2", request.getValueByPath("search.search_id"));
		// Only one node remains after the second set, so the first was replaced rather than added
		// beside it.
		assertEquals(1, request.getNodesByPath("search.search_id").size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void setByPathRefusesANameThatIsNotTheLastStep() {
		// The node's own name must equal the path's last step, and search_info does not match
		// search_id.
		new HttpRequest().setByPath("search.search_id", new Node("search_info", "x"));
	}

	@Test
	public void anEmptyNameGivesTheRoot() {
		HttpRequest request = new HttpRequest();
		ParentNode root = request.getRoot();
		assertSame(root, request.getNode(""));
		assertSame(root, request.getNode(null));
	}
}
