/*
 * Turns one address record into an AddressInfo, from either a ParentNode's child elements or an
 * ApiResponse's top-level nodes; both overloads read the same seven keys and store them in the
 * same fields, so a change to the key-to-field mapping has to be made in both.
 */
package com.selritra.paradise.parse;

import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.StringUtils;

public class AddressParser {


    /**
     * Reads each key with getFirstChild on the given node; the key "province" fills the full name,
     * "city" the short name, "area" the province, "street" the city, and "address" both district
     * and detail.
     */
    public static AddressInfo parseAddress(ParentNode node){
       AddressInfo addressInfo=new AddressInfo();
        String cityid=StringUtils.getString(node.getFirstChild("province"));
        String provinceid=StringUtils.getString(node.getFirstChild("city"));
        String areaId=StringUtils.getString(node.getFirstChild("area"));
        String address=StringUtils.getString(node.getFirstChild("address"));
        String phone=StringUtils.getString(node.getFirstChild("street"));
        // map_x becomes longitude and map_y becomes latitude below, so swapping these reads swaps
        // the coordinates.
        double x=StringUtils.getDouble(node.getFirstChild("map_x"));
        double y=StringUtils.getDouble(node.getFirstChild("map_y"));
        StringBuffer sb = new StringBuffer();
        sb.append(provinceid);
        sb.append(areaId);
        sb.append(phone);
        sb.append(address);
        addressInfo.setFullName(cityid);
        addressInfo.setProvince(areaId);
        addressInfo.setShortName(provinceid);
        addressInfo.setLongitude(x);
        addressInfo.setLatitude(y);
        addressInfo.setCity(phone);
        addressInfo.setDistrict(address);
        addressInfo.setDetail(address);
        return addressInfo;
    }

    /**
     * 解析地址对象
     * */
    public static AddressInfo parseAddress(ApiResponse rep){
        // Uses the same mapping as the ParentNode overload, but looks up each key with getNode on
        // the response itself rather than on a child node.
        AddressInfo addressInfo=new AddressInfo();
         String cityid=StringUtils.getString(rep.getNode("province"));
         String provinceid=StringUtils.getString(rep.getNode("city"));
         String areaId=StringUtils.getString(rep.getNode("area"));
         String address=StringUtils.getString(rep.getNode("address"));
         String phone=StringUtils.getString(rep.getNode("street"));
         double x=StringUtils.getDouble(rep.getNode("map_x"));
         double y=StringUtils.getDouble(rep.getNode("map_y"));
        StringBuffer sb = new StringBuffer();
        sb.append(provinceid);
        sb.append(areaId);
        sb.append(phone);
        sb.append(address);
         addressInfo.setFullName( cityid);
          addressInfo.setProvince(areaId);
         addressInfo.setShortName (provinceid);
        addressInfo.setLongitude(x);
        addressInfo.setLatitude(y);
        addressInfo.setCity(phone);
        addressInfo.setDistrict(address);
        addressInfo.setDetail(address);
    return addressInfo;
}
}
