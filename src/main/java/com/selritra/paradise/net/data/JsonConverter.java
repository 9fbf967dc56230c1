/*
 * Converts between JSON strings and the ParentNode tree using Jackson. parse reads the text into
 * an order-keeping map and walks it with populateNode, turning objects into ParentNodes, scalars
 * into Nodes and arrays into repeated same-named children. serialize walks the tree back with
 * populateMap and folds repeated names into arrays. The root is always named "data", only its
 * children appear in the JSON, and one ObjectMapper is reused across calls.
 */
package com.selritra.paradise.net.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;

/**
 * json转换实现
 */
public class JsonConverter implements Converter {

    /** json解析 */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public ParentNode parse(Object data) throws Exception {
        ParentNode root = new ParentNode("data");
        // The input must be a String, or the cast throws ClassCastException; LinkedHashMap keeps
        // keys in document order, so children are added in that order.
        Map<String, Object> leaf = mapper.readValue((String) data, LinkedHashMap.class);
        populateNode(leaf, root);
        return root;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void populateNode(Map<?, ?> leaf, ParentNode root) throws Exception {
        for (Object name : leaf.keySet()) {
            Object value = leaf.get(name);
            if (value instanceof Map<?, ?>) {
                ParentNode parent = new ParentNode(String.valueOf(name));
                populateNode((Map<?, ?>) value, parent);
                root.addChild(parent);
            } else if (value instanceof List) {
                List<?> values = (List) value;
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) instanceof Map<?, ?>) {
                        ParentNode parent = new ParentNode(String.valueOf(name));
                        populateNode((Map<?, ?>) values.get(i), parent);
                        root.addChild(parent);
                    } else {
                        // Non-object elements, including nested arrays, are kept as-is as the node
                        // value.
                        root.addChild(new Node(String.valueOf(name), values.get(i)));
                    }
                }
            } else {
                root.addChild(new Node(String.valueOf(name), value));
            }
        }
    }

    @Override
    public Object serialize(ParentNode root) throws Exception {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        populateMap(map, root);
        return mapper.writeValueAsString(map);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void populateMap(Map<String, Object> map, ParentNode root) throws Exception {
        for (Node n : root.getChildren()) {
            String name = n.getName();
            if (n instanceof ParentNode) {
                Map<String, Object> sub = new LinkedHashMap<String, Object>();
                populateMap(sub, (ParentNode) n);
                // A second child with the same name turns the entry into a list, so two a children
                // become "a":[x,y]; a lone child stays a plain value, so parsing then serializing
                // {"a":[1]} gives {"a":1}.
                if (map.get(name) != null) {
                    if (map.get(name) instanceof List) {
                        ((List<Object>) map.get(name)).add(sub);
                    } else {
                        List<Object> subs = new ArrayList<Object>();
                        subs.add(map.get(name));
                        subs.add(sub);
                        map.put(name, subs);
                    }
                } else {
                    map.put(name, sub);
                }
            } else {
                if (map.get(name) != null) {
                    if (map.get(name) instanceof List) {
                        ((List<Object>) map.get(name)).add(n.getValue());
                    } else {
                        List<Object> subs = new ArrayList<Object>();
                        subs.add(map.get(name));
                        subs.add(n.getValue());
                        map.put(name, subs);
                    }
                } else {
                    map.put(name, n.getValue());
                }
            }
        }
    }

}
