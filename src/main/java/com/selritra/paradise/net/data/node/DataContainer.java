package com.selritra.paradise.net.data.node;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import com.selritra.paradise.util.StringUtils;

/**
 * 对象数值结点抽象父类
 */
public abstract class DataContainer implements Serializable {

    /** 根节点 */
    private ParentNode root = new ParentNode("data");

    /**
     * 返回根节点
     * @return 返回根节点
     */
    public ParentNode getRoot() {
        return root;
    }

    public void setRoot(ParentNode root) {
        this.root = root;
    }

    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE).append(root).toString();
    }

    /**
     * 根据节点名称获取值
     * @param path 名称路径
     * @return 返回节点值
     */
    public Object getValue(String path) {
        // Looks only at direct children of the root, so a dotted path counts as one literal name;
        // use getValueByPath for nested values.
        return root.getChildValue(path);
    }

    /**
     * 根据节点名称获取节点
     * @param name 名称路径
     * @return 返回节点
     */
    public Node getNode(String name) {
        // A null or empty name returns the root itself instead of a child.
        return StringUtils.isEmpty(name) ? root : root.findByPath(name);
    }

    /**
     * 根据名称路径（用.分隔）查找节点的值，查到多个同名节点则返回第一个。
     *
     * @param path 路径
     * @return 该节点值
     */
    public Object getValueByPath(String path) {
        return root.getValueByPath(path);
    }

    /**
     * 根据名称路径（用.分隔）查找所有匹配的节点。
     *
     * @param path 路径
     * @return 匹配的节点列表
     */
    public List<Node> getNodesByPath(String path) {
        return root.findAllByPath(path);
    }

    /**
     * 设置指定节点
     * @param node 要设置的节点
     */
    public void setChild(Node node) {
        root.setChild(node);
    }

    /**
     * 添加子节点
     * @param node 要添加的子节点
     */
    public void addChild(Node node) {
        root.addChild(node);
    }

    /**
     * 移除子节点
     * @param node 要移除的子节点
     */
    public void removeChild(Node node) {
        root.removeChild(node);
    }

    /**
     * 通过名称路径（用.分隔）设置指定子节点
     * @param path 路径
     * @param node 设置的子节点
     */
    public void setByPath(String path, Node node) {
        root.setByPath(path, node);
    }
}
