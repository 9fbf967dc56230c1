package com.selritra.paradise.net.data;

import com.selritra.paradise.net.data.node.ParentNode;

/**
 * 编码转换器，隐藏具体的编解码实现
 */
public interface Converter {

    /**
     * 讲编码后的数据解析成节点
     * @param data 数据
     * @return 返回根节点
     * @throws Exception 解析异常
     */
    ParentNode parse(final Object data) throws Exception;

    /**
     * 讲节点数据编码
     * @param root 根节点
     * @return 编码后的数据
     * @throws Exception 编码异常
     */
    Object serialize(final ParentNode root) throws Exception;

}
