/*
 * A named value in the data tree; byte-array values print as uppercase hexadecimal.
 */
package com.selritra.paradise.net.data.node;

import java.io.Serializable;

import com.selritra.paradise.net.data.HexUtils;

/**
 * 数值节点
 */
public class Node implements Serializable{

    /** 节点名称 */
    private String name;
    /** 节点值 */
    private Object value;

    public Node() {}

    /**
     * 构造函数
     * @param name  节点名称
     * @param value 节点值
     */
    public Node(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
    	// String.valueOf and StringBuilder both print null as "null", so a node with no name and
    	// no value prints as "null=null".
    	return new StringBuilder(String.valueOf(this.name)).append("=").append(this.valueToString()).toString();
    }

    private String valueToString() {
        if (value == null) return null;
        
        if (this.value instanceof byte[]) {
        	return HexUtils.toHexString((byte[]) value);
        } else {
        	return this.value.toString();
        }
    }
}
