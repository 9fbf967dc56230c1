/*
 * A tree node holding an ordered list of children plus a name-to-children index for lookup by
 * name. Every add, set and remove updates both structures so they stay in step; names may repeat,
 * and name lookups return the first child added under that name. Dotted paths such as "a.b.c" are
 * resolved one segment at a time, recursing into the first child with the leading name
 * (findByPath, setByPath) or into each of them (collectByPath).
 */
package com.selritra.paradise.net.data.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象态节点，有子节点的树节点,实质为一个Map
 */
public class ParentNode extends Node implements Serializable{

    /**
     * Keeps insertion order, which is the order getChildren and toString expose.
     */
    private List<Node> children = new ArrayList<Node>();

    /**
     * Maps a name to its children in the order added; a list can remain here empty after removals.
     */
    private Map<String, List<Node>> childrenByName = new HashMap<String, List<Node>>();

    public ParentNode() {}

    public ParentNode(String name) {
        super(name, null);
    }

    /**
     * 返回第一个匹配名称的子节点
     *
     * @param name 名称
     * @return 返回子节点
     */
    public Node getFirstChild(String name) {
        List<Node> nodes = childrenByName.get(name);
        return nodes == null || nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * 返回第一个匹配名称的子节点的值
     *
     * @param name 名称
     * @return 返回子节点的值
     */
    public Object getChildValue(String name) {
        Node child = getFirstChild(name);
        return child == null ? null : child.getValue();
    }

    /**
     * 返回所有匹配名称的子节点
     *
     * @param name 名称
     * @return 返回子节点列表
     */
    public List<Node> getChildrenNamed(String name) {
        List<Node> nodes = childrenByName.get(name);
        // Returns the index's own list rather than a copy; changing it would put the index out of
        // step with children.
        return nodes == null ? Collections.<Node>emptyList() : nodes;
    }

    public List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * 设置一个子节点，若指定名称已经存在则覆盖
     *
     * @param node 子节点
     */
    public void setChild(Node node) {
        List<Node> nodes = childrenByName.get(node.getName());
        if (nodes == null || nodes.isEmpty()) {
            children.add(node);
            nodes = new ArrayList<Node>();
            nodes.add(node);
            childrenByName.put(node.getName(), nodes);
        }
        else {
            // Only the first same-named child is replaced and the new node goes to the end of both
            // lists: with children [a1, b, a2], setChild(a3) leaves [b, a2, a3] and
            // getFirstChild("a") then returns a2.
            Node previous = nodes.get(0);
            children.remove(previous);
            children.add(node);
            nodes.remove(previous);
            nodes.add(node);
        }
    }

    /**
     * 添加一个子节点
     *
     * @param node 子节点
     */
    public void addChild(Node node) {
        children.add(node);
        List<Node> nodes = childrenByName.get(node.getName());
        if (nodes == null) {
            nodes = new ArrayList<Node>();
            childrenByName.put(node.getName(), nodes);
        }
        nodes.add(node);
    }

    /**
     * 移除指定的子节点
     *
     * @param node 子节点
     */
    public void removeChild(Node node) {
        if (node != null) {
            List<Node> nodes = childrenByName.get(node.getName());
            // Node does not override equals, so removal matches the exact instance; an emptied
            // name list stays in the map.
            if (nodes != null) nodes.remove(node);
            children.remove(node);
        }
    }

    /**
     * 通过名称路径（用.分隔）查找节点，查到多个同名节点则返回第一个。
     *
     * @param paths 名称路径
     * @return 返回匹配的节点
     */
    public Node findByPath(String paths) {
        int dot = paths.indexOf('.');
        // 路径最后一个，直接返回第一个匹配的子节点
        if (dot <= 0) {
            return getFirstChild(paths);
            // 子一级路径
        }
        else {
            String first = paths.substring(0, dot);
            String other = paths.substring(dot + 1);
            Node child = (Node) getFirstChild(first);
            // Returns null if the segment is missing or names a leaf Node, since only a ParentNode
            // has children to search.
            if (child != null && child instanceof ParentNode) {
                ParentNode parent = (ParentNode) child;
                return parent.findByPath(other);
            }
            else {
                return null;
            }
        }
    }

    /**
     * 通过名称路径（用.分隔）查找节点的值，查到多个同名节点则返回第一个。
     *
     * @param paths 名称路径
     * @return 返回匹配节点的值
     */
    public Object getValueByPath(String paths) {
        Node node = findByPath(paths);
        return node == null ? null : node.getValue();
    }

    /**
     * 通过名称路径（用.分隔）查找所有子节点
     *
     * @param paths 名称路径
     * @return 返回匹配节点列表
     */
    public List<Node> findAllByPath(String paths) {
        List<Node> results = new ArrayList<Node>();
        collectByPath(paths, results);
        return results;
    }

    private void collectByPath(String paths, List<Node> results) {
        int dot = paths.indexOf('.');
        // 路径最后一个，直接添加所有匹配的子节点
        if (dot <= 0) {
            results.addAll(getChildrenNamed(paths));
            // 子一级路径
        }
        else {
            String first = paths.substring(0, dot);
            String other = paths.substring(dot + 1);
            // Unlike findByPath, descends into every child with the segment name: two item parents
            // each holding an id give two results for "item.id".
            for (Node child : getChildrenNamed(first)) {
                if (child instanceof ParentNode) {
                    ParentNode parent = (ParentNode) child;
                    parent.collectByPath(other, results);
                }
            }
        }
    }

    /**
     * 通过名称路径（用.分隔）设置节点
     *
     * @param paths 名称路径
     * @param node 设置的节点
     */
    public void setByPath(String paths, Node node) {
        int dot = paths.indexOf('.');
        // 路径最后一个，直接设置子节点
        if (dot <= 0) {
            // The last segment must equal the node's own name, because setChild indexes the node
            // under that name.
            if (!paths.equals(node.getName())) throw new IllegalArgumentException("指定名称与AVP不一致："
                    + paths + "," + node.getName());
            setChild(node);
            // 子一级路径
        }
        else {
            String first = paths.substring(0, dot);
            String other = paths.substring(dot + 1);

            // 没有子一级自动生成
            ParentNode parent = (ParentNode) getFirstChild(first);
            // Missing intermediate parents are created, so setByPath("a.b", n) on an empty tree
            // adds a parent a and puts n under it.
            if (parent == null) {
                parent = new ParentNode(first);
                addChild(parent);
            }
            parent.setByPath(other, node);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(getName())).append("=").append(children).toString();
    }
}
