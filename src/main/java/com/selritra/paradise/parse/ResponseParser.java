/*
 * Converts a parsed API response into lists of app model objects. Each static method reads the
 * response as an ApiResponse, collects the nodes under one path name such as "school_info",
 * "channel_info", "course_info" or "table_info", and builds one model object per node. Model
 * fields are filled from response fields, often through setters whose names do not match the data
 * stored, so each mapping below is what callers must read back. Most methods catch any exception,
 * print it and return the items built so far. The filter methods have no such guard, so their
 * exceptions reach the caller.
 */
package com.selritra.paradise.parse;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.LocationInfo;
import com.selritra.paradise.model.OrderRecipient;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.model.PhotoInfo;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.model.TextInfo;
import com.selritra.paradise.model.UnreadCounter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 解析接口返回数据为实体类
 */
public class ResponseParser {

	/**
	 * Builds one UserInfo per "school_info" node. School id, name, phone-like acc_nbr, level and
	 * level name go into realName, userName, birthday, address and description.
	 */
	public static ArrayList<UserInfo> parseSchools(Object result) {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		try {
			// The cast assumes the caller passes an ApiResponse; any other object throws
			// ClassCastException, which the catch below turns into an empty list.
			List<Node> nodes = ((ApiResponse) result)
					.getNodesByPath("school_info");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				String schoolId = StringUtils.getString(pnode
						.getFirstChild("school_id"));
				String schoolName = StringUtils.getString(pnode
						.getFirstChild("school_name"));
				String accNbr = StringUtils.getString(pnode
						.getFirstChild("acc_nbr"));
				String level = StringUtils.getString(pnode
						.getFirstChild("level"));
				String levelName = StringUtils.getString(pnode
						.getFirstChild("level_name"));

				// Only the first parsed photo is used, as the remark; if there are none the remark
				// stays unset.
				List<TagItem> photoInfos = DataParser.parsePhotos(pnode
						.findAllByPath("photo_group"));
				// The section node is cast without a null check; if the school has no section, the
				// exception ends the loop and only the schools parsed so far are returned.
				ParentNode section = (ParentNode) pnode
						.findByPath("section");
				String section_type = StringUtils.getString(section
						.getFirstChild("section_type"));
				String section_name = StringUtils.getString(section
						.getFirstChild("section_name"));
				// The section type and name are kept as a TextInfo under the fixed key
				// "SchoolSection", with the two other fields left empty.
				TextInfo sTextInfo = new TextInfo(section_type, section_name, "", "");
				HashMap<String, TextInfo> tagMap = new HashMap<String, TextInfo> ();
				tagMap.put("SchoolSection", sTextInfo);

				UserInfo item = new UserInfo();
				if (photoInfos.size() > 0) {
					item.setRemark(photoInfos.get(0).getValue());
				}
				
				item.setLocation(AddressParser.parseAddress(pnode));
				item.setRealName(schoolId);
				item.setUserName(schoolName);
				item.setBirthday(accNbr);
				// The literal "0" differs from the "1" written by the channel parsers, so the
				// email field records which parser built the item.
				item.setEmail("0");
				item.setAddress(level);
				item.setDescription(levelName);
				item.setTagMap(tagMap);
				list.add(item);
			}
		} catch (Exception e) {
			// Any failure stops the whole loop rather than skipping one node, so the returned list
			// holds only the items before the failing node.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds one UserInfo per "channel_info" node. It maps score, authentication, attention count
	 * and overlap into weight, age, height and level, and stores org data and channel types
	 * alongside.
	 */
	public static ArrayList<UserInfo> parseChannels(Object result) {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		try {
			List<Node> nodes = ((ApiResponse) result)
					.getNodesByPath("channel_info");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				String channelId = StringUtils.getString(pnode
						.getFirstChild("channel_id"));
				String channelName = StringUtils.getString(pnode
						.getFirstChild("channel_name"));
				float levelScore = StringUtils.getFloat(pnode
						.getFirstChild("total_level"));
				int authentication = StringUtils.getInt(pnode
						.getFirstChild("authentication"));
				int attentionNum = StringUtils.getInt(pnode
						.getFirstChild("attention_num"));
				int overlap = StringUtils.getInt(pnode
						.getFirstChild("overlap"));
				String accNbr = StringUtils.getString(pnode
						.getFirstChild("acc_nbr"));
				// Both lists are read up front; an empty org_group list leaves zipCode, country,
				// city, province and remark unset.
				List<Node> org_groups = pnode
						.findAllByPath("org_group");
				List<Node> channel_types = pnode
						.findAllByPath("channel_type");
				List<TagItem> photoInfos = DataParser.parsePhotos(pnode
						.findAllByPath("photo_group"));

				UserInfo item = new UserInfo();
				item.setRealName(channelId);
				item.setUserName(channelName);
				item.setWeight(levelScore);
				item.setAge(authentication);
				item.setHeight(attentionNum);
				item.setLevel(overlap);
				item.setBirthday(accNbr);
				
				item.setLocation(AddressParser.parseAddress(pnode));
				item.setEmail("1");
				
				// 只取第一个机构
				Iterator<Node> iterator = org_groups.iterator();
				// Only the first org group is read, even when several are present. Logo id, name
				// and path are copied only when their child node exists, so an absent logo leaves
				// the field untouched.
				if (iterator.hasNext()) {
					ParentNode orgnode = (ParentNode) iterator.next();
					String organId = StringUtils.getString(orgnode
							.getFirstChild("org_id"));
					String organName = StringUtils.getString(orgnode
							.getFirstChild("org_name"));
					
					if (orgnode
							.getFirstChild("org_logo_id") != null) {
						item.setCity(StringUtils.getString(orgnode
								.getFirstChild("org_logo_id")));
					}
					if (orgnode
							.getFirstChild("org_logo_name") != null) {
						item.setProvince(StringUtils.getString(orgnode
								.getFirstChild("org_logo_name")));
					}
					if (orgnode
							.getFirstChild("org_logo_path") != null) {
						item.setRemark(StringUtils.getString(orgnode
								.getFirstChild("org_logo_path")));
					}
					item.setZipCode(organId);
					item.setCountry(organName);
				}
				
				// 采用照片组的第一张作为照片
				if (photoInfos.size() > 0 && StringUtils.isEmpty(item.getRemark())) {
					item.setRemark(photoInfos.get(0).getValue());
				}
				
				// Channel types are keyed by their own id, so two types with the same id keep only
				// the later one. Each TextInfo holds id, name, father id and father name, in that
				// order.
				HashMap<String, TextInfo> tagMap = new HashMap<String, TextInfo> ();
				for (Node t : channel_types) {
					ParentNode typenode = (ParentNode) t;
					String typeId = StringUtils.getString(typenode
							.getFirstChild("channel_type_id"));
					String typeName = StringUtils.getString(typenode
							.getFirstChild("channel_type_name"));
					String typeFatherId = StringUtils.getString(typenode.getFirstChild("channel_type_father_id"));
					String typeFatherName = StringUtils.getString(typenode.getFirstChild("channel_type_father_name"));
					tagMap.put(typeId, new TextInfo(typeId, typeName, typeFatherId, typeFatherName));
				}
				item.setTagMap(tagMap);
				list.add(item);
			}
		} catch (Exception e) {
			// As in the other parsers, one bad node ends the parse and the channels already built
			// are still returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析机构列表返回的数据
	 */
	public static ArrayList<UserInfo> parseChannelsWithCourses(Object result) {
		// Builds one UserInfo per "channel_info" node with its courses attached as Product tags.
		// Course count goes into count, authentication into age, score into weight and acc_nbr
		// into birthday.
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("channel_info");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				String channelId = StringUtils.getString(pnode.getFirstChild("channel_id"));
				String channelName = StringUtils.getString(pnode.getFirstChild("channel_name"));
				int authentication = StringUtils.getInt(pnode.getFirstChild("authentication"));
				int coursenum = StringUtils.getInt(pnode.getFirstChild("course_num"));
				float levelScore = StringUtils.getFloat(pnode.getFirstChild("total_level"));
				String accNbr = StringUtils.getString(pnode.getFirstChild("acc_nbr"));
				List<Node> org_groups = pnode.findAllByPath("org_group");
				UserInfo item = new UserInfo();
				item.setRealName(channelId);
				item.setUserName(channelName);
				item.setBirthday(accNbr);
				item.setWeight(levelScore);
				item.setAge(authentication);
				item.setCount(coursenum);
				
				item.setLocation(AddressParser.parseAddress(pnode));
				item.setEmail("1");
				// Every org group is visited, and each pass overwrites zipCode, country and, when
				// present, remark. With two org groups, the second group's id and name are what
				// remain.
				for (Node g : org_groups) {
					ParentNode orgnode = (ParentNode) g;
					String organId = StringUtils.getString(orgnode.getFirstChild("org_id"));
					String organName = StringUtils.getString(orgnode.getFirstChild("org_name"));
					
					if (orgnode.getFirstChild("org_logo_path") != null) {
						item.setRemark(StringUtils
								.getString(orgnode.getFirstChild("org_logo_path")));
					}
					item.setZipCode(organId);
					item.setCountry(organName);
					
					// Courses are read from the channel node, not the org node, so each org pass
					// rebuilds the same list and replaces the tags. A channel with no org group
					// never gets its courses set.
					List<Node> courseList = pnode
							.findAllByPath("course_info");
					List<Product> courses = new LinkedList<Product>();
					for (Node cn : courseList) {
						ParentNode courseNode = (ParentNode) cn;
						String courseId = StringUtils.getString(courseNode
								.getFirstChild("excellent_course_id"));
						String course_name = StringUtils.getString(courseNode
								.getFirstChild("excellent_course_name"));
						String state = StringUtils.getString(courseNode
								.getFirstChild("state"));
						int course_num = StringUtils.getInt(courseNode
								.getFirstChild("course_num"));
						String class_time = StringUtils.getString(courseNode
								.getFirstChild("class_time"));
						double class_fee = StringUtils.getDouble(courseNode
								.getFirstChild("class_fee"));
						Product course = new Product();
						// Course fields map as in parseCourses: id to realName, fee to price and
						// class time to description2.
						course.setRealName(courseId);
						course.setCourseName(course_name);
						course.setState(state);
						course.setCourseNum(course_num);
						course.setPrice(class_fee);
						course.setDescription2(class_time);
						courses.add(course);
					}
					item.setTags(courses);
				}
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds one Product per top-level "course_info" node. It uses the same field mapping as the
	 * course loop in parseChannelsWithCourses, so both produce Products that read the same way.
	 */
	public static ArrayList<Product> parseCourses(Object result) {
		ArrayList<Product> list = new ArrayList<Product>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("course_info");
			for (Node cn : nodes) {
				ParentNode courseNode = (ParentNode) cn;
				String courseid = StringUtils.getString(courseNode.getFirstChild("excellent_course_id"));
				String coursename = StringUtils.getString(courseNode.getFirstChild("excellent_course_name"));
				String state = StringUtils.getString(courseNode.getFirstChild("state"));
				int coursenum = StringUtils.getInt(courseNode.getFirstChild("course_num"));
				String class_time = StringUtils.getString(courseNode.getFirstChild("class_time"));
				double class_fee = StringUtils.getDouble(courseNode.getFirstChild("class_fee"));
				Product course = new Product();
				course.setRealName(courseid);
				course.setCourseName(coursename);
				course.setState(state);
				course.setCourseNum(coursenum);
				course.setPrice(class_fee);
				course.setDescription2(class_time);
				list.add(course);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds a lightweight UserInfo per "course_info" node. Course id, name and state go into
	 * realName, userName and title, and the fee goes into score.
	 */
	public static ArrayList<UserInfo> parseCourseFees(Object result) {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("course_info");
			for (Node cn : nodes) {
				ParentNode courseNode = (ParentNode) cn;
				String courseid = StringUtils.getString(courseNode.getFirstChild("excellent_course_id"));
				String coursename = StringUtils.getString(courseNode.getFirstChild("excellent_course_name"));
				String state = StringUtils.getString(courseNode.getFirstChild("state"));
				UserInfo item = new UserInfo();
				item.setRealName(courseid);
				item.setUserName(coursename);
				item.setTitle(state);
				// The fee is read twice through getChildValue and parsed with Double.parseDouble.
				// A non-numeric fee throws NumberFormatException, which ends the loop through the
				// catch below.
				if (courseNode.getChildValue("fee") != null) {
					item.setScore(Double.parseDouble(courseNode.getChildValue("fee").toString()));
				}
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns each "city_name" value into a FilterItem whose third argument is "3" for the level-one
	 * handler id and "4" for any other id. There is no try block, so a wrong result type or a null
	 * value throws to the caller.
	 */
	public static ArrayList<FilterItem> parseCityFilters(Object result, int handlerId) {
		ArrayList<FilterItem> list = new ArrayList<FilterItem>();
		List<Node> nodes = ((ApiResponse) result).getNodesByPath("city_name");
		for (Node n : nodes) {
			String name = n.getValue().toString();
			// The handler id passed by the caller is the only thing that picks the item type.
			if (handlerId == R.id.handler_filter_level1) {
				list.add(new FilterItem(name, "", "3"));
			} else {
				list.add(new FilterItem(name, "", "4"));
			}
		}
		// Only the level-two handler gets a leading "全部" (all) entry. A level-one list, or a list
		// for any other id, has none, even though non-level-one ids get type "4".
		if (handlerId == R.id.handler_filter_level2) {
			list.add(0, new FilterItem("全部", "", "4"));
		}

		return list;
	}
	
	/**
	 * Turns "table_info" nodes into FilterItems using the four-argument constructor: name, an
	 * empty string, the info type and a level marker of "5" or "6".
	 */
	public static ArrayList<FilterItem> parseTableFilters(Object result, int handlerId) {
		ArrayList<FilterItem> list = new ArrayList<FilterItem>();
		List<Node> nodes = ((ApiResponse) result).getNodesByPath("table_info");
		for (Node n : nodes) {
			ParentNode tnode = (ParentNode) n;
			String infoType = StringUtils.getString(tnode.getFirstChild("info_type"));
			String infoName = StringUtils.getString(tnode.getFirstChild("info_name"));
			String infoValue = StringUtils.getString(tnode.getFirstChild("info_value"));
			// Level-one items carry only the type. All other handler ids produce level "6" items
			// that also store info_value through setValue.
			if (handlerId == R.id.handler_filter_level1) {
				list.add(new FilterItem(infoName, "", infoType, "5"));
			} else {
				FilterItem item = new FilterItem(infoName, "", infoType, "6");
				item.setValue(infoValue);
				list.add(item);
			}
		}
		// The "全部" entry is inserted at index 0 after the loop, whatever the handler id, so the
		// list is never empty even when there are no table nodes.
		list.add(0, new FilterItem("全部","",""));

		return list;
	}
	
	/**
	 * Same three-argument items as parseTableTypes, with name, an empty string and the info type,
	 * but with the "全部" entry added at the front.
	 */
	public static ArrayList<FilterItem> parseTableTypeFilters(Object result) {
		ArrayList<FilterItem> list = new ArrayList<FilterItem>();
		List<Node> nodes = ((ApiResponse) result).getNodesByPath("table_info");
		for (Node n : nodes) {
			ParentNode tnode = (ParentNode) n;
			String infoType = StringUtils.getString(tnode.getFirstChild("info_type"));
			String infoName = StringUtils.getString(tnode.getFirstChild("info_name"));
			list.add(new FilterItem(infoName, "", infoType));
		}
		list.add(0, new FilterItem("全部","",""));
		return list;
	}
	
	/**
	 * Returns the table types without an "all" entry. It also has no try block, so a
	 * non-ApiResponse argument throws to the caller.
	 */
	public static ArrayList<FilterItem> parseTableTypes(Object result) {
		ArrayList<FilterItem> list = new ArrayList<FilterItem>();
		List<Node> nodes = ((ApiResponse) result).getNodesByPath("table_info");
		for (Node n : nodes) {
			ParentNode tnode = (ParentNode) n;
			String infoType = StringUtils.getString(tnode.getFirstChild("info_type"));
			String infoName = StringUtils.getString(tnode.getFirstChild("info_name"));
			list.add(new FilterItem(infoName, "", infoType));
		}
		return list;
	}
	
	/**
	 * Builds an UnreadCounter per "channel_map" node, pairing a count with the address parsed from
	 * the same node.
	 */
	public static ArrayList<UnreadCounter> parseChannelMaps(Object result) {
		ArrayList<UnreadCounter> list = new ArrayList<UnreadCounter>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("channel_map");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				// The count is parsed with Integer.parseInt, so a value such as "3.0" or an empty
				// string throws and ends the loop.
				int num = Integer.parseInt(pnode.getChildValue("num").toString());
				UnreadCounter item = new UnreadCounter();
				item.setUnreadCount(num);
				item.setLocation(AddressParser.parseAddress(pnode));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds LocationInfo entries from "channel_map_total" nodes, one per district.
	 */
	public static ArrayList<LocationInfo> parseChannelMapTotals(Object result) {
		ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("channel_map_total");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				int num = Integer.parseInt(pnode.getChildValue("num").toString());
				String districe = StringUtils.getString(pnode.getFirstChild("districe"));
				LocationInfo item = new LocationInfo();
				item.setName(districe);
				// The district's count is stored in radius, so callers read the number of channels
				// from getRadius.
				item.setRadius(num);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds one OrganInfo per "channel_order" node with its state history attached as photos.
	 * order_id and channel_name are read through getChildValue rather than StringUtils, so a
	 * missing or non-numeric order_id throws and ends the parse.
	 */
	public static ArrayList<OrganInfo> parseChannelOrders(Object result) {
		ArrayList<OrganInfo> list = new ArrayList<OrganInfo>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("channel_order");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				
				int orderId = Integer.parseInt(pnode.getChildValue("order_id").toString());
				String orderNo = StringUtils.getString(pnode.getFirstChild("order_no"));
				int state = StringUtils.getInt(pnode.getFirstChild("channel_id"));
				int objectType = StringUtils.getInt(pnode.getFirstChild("object_type"));
				String channelName = pnode.getChildValue("channel_name").toString();
				int orderState = StringUtils.getInt(pnode.getFirstChild("state"));
				String channelAddress = StringUtils.getString(pnode.getFirstChild("channel_address"));
				String channelAccNbr = StringUtils.getString(pnode.getFirstChild("channel_acc_nbr"));
				// The coordinates are found with findByPath rather than getFirstChild; map_x
				// becomes latitude and map_y becomes longitude below.
				double mapX = StringUtils.getDouble((pnode.findByPath("map_x")));
				double mapY = StringUtils.getDouble( pnode.findByPath("map_y"));
				String orderDate = StringUtils.getString(pnode.getFirstChild("order_date"));
				String createDate =  StringUtils.getString(pnode.getFirstChild("created_date"));
				String accNbr = StringUtils.getString(pnode.getFirstChild("acc_nbr"));
				String parentName = StringUtils.getString(pnode.getFirstChild("parent_name"));
				String organName = StringUtils.getString(pnode.getFirstChild("organization_name"));
				// Each "order_state" entry becomes a PhotoInfo: state code as id, order date as
				// name and state remark as url. The history keeps response order.
				List<Node> orderStateNodes = pnode.findAllByPath("order_state");
				List<PhotoInfo> orderStates = new ArrayList<PhotoInfo>();
				for(Node on: orderStateNodes) {
					ParentNode oNode = (ParentNode) on;
					int stateId = StringUtils.getInt(oNode.getFirstChild("state"));
					String sDate = StringUtils.getString(oNode.getFirstChild("order_date"));
					String stateRem = StringUtils.getString(oNode.getFirstChild("state_rem"));
					PhotoInfo si = new PhotoInfo();
					si.setId(stateId);
					si.setName(sDate);
					si.setUrl(stateRem);
					orderStates.add(si);
				}
				
				OrganInfo item = new OrganInfo();
				item.setId(orderId);
				item.setName(orderNo);
				
				// From here the order is spread over OrganInfo setters: channel name to address,
				// organization name to website, channel address to phone, channel phone to remark,
				// order state to type, order and created dates to start and end time, acc_nbr to
				// openTime and parent name to coverUrl.
				item.setStatus(state);
				item.setCapacity(objectType);
				item.setAddress(channelName);
				item.setWebsite(organName);
				item.setPhone(channelAddress);
				item.setRemark(channelAccNbr);
				item.setLatitude(mapX);
				item.setLongitude(mapY);
				item.setType(orderState);
				item.setStartTime(orderDate);
				item.setEndTime(createDate);
				item.setOpenTime(accNbr);
				item.setCoverUrl(parentName);
				
				item.setPhotos(orderStates);
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Builds one OrderRecipient per "exhibit" node. Ids and flags go into numeric setters and
	 * texts go into the address-style string setters.
	 */
	public static ArrayList<OrderRecipient> parseExhibits(Object result) {
		ArrayList<OrderRecipient> list = new ArrayList<OrderRecipient>();
		try {
			List<Node> nodes = ((ApiResponse) result).getNodesByPath("exhibit");
			for (Node n : nodes) {
				ParentNode pnode = (ParentNode) n;
				int exhibitId = StringUtils.getInt(pnode.getFirstChild("exhibit_id"));
				String exhibitName = StringUtils.getString(pnode.getFirstChild("exhibit_name"));
				String recommend = StringUtils.getString(pnode.getFirstChild("recommend"));
				String exhibitUrl = StringUtils.getString(pnode.getFirstChild("exhibit_url"));
				String shareUrl = StringUtils.getString(pnode.getFirstChild("share_url"));
				int channelId = StringUtils.getInt(pnode.getFirstChild("channel_id"));
				String channelName = StringUtils.getString(pnode.getFirstChild("channel_name"));
				int state = StringUtils.getInt(pnode.getFirstChild("state"));
				int isreg = StringUtils.getInt(pnode.getFirstChild("isreg"));
				int isticket = StringUtils.getInt(pnode.getFirstChild("isticket"));
				// The price is read as a double and stored below through setLatitude, so callers
				// read an exhibit's price from getLatitude.
				double price = StringUtils.getDouble(pnode.getFirstChild("price"));
				String exhibitStartDate = StringUtils.getString(pnode.getFirstChild("exhibit_start_date"));
				String exhibitEndDate = StringUtils.getString(pnode.getFirstChild("exhibit_end_date"));
				String exhibitLocation = StringUtils.getString(pnode.getFirstChild("exhibit_location"));
				String exhibitImage = StringUtils.getString(pnode.getFirstChild("exhibit_image"));
				
				OrderRecipient item = new OrderRecipient();
				item.setId(exhibitId);
				item.setName(exhibitName);
				// The recommend text is stored as email, the exhibit url as phone and the share
				// url as postcode.
				item.setEmail(recommend);
				item.setPhone(exhibitUrl);
				item.setPostcode(shareUrl);
				// The channel id is stored as quantity and the channel name as remark. The
				// registration and ticket flags are stored as sortOrder and retryCount.
				item.setQuantity(channelId);
				item.setRemark(channelName);
				item.setStatus(state);
				item.setSortOrder(isreg);
				item.setRetryCount(isticket);
				item.setLatitude(price);
				// The start date, end date, location and image are stored in province, city,
				// district and street, in that order.
				item.setProvince(exhibitStartDate);
				item.setCity(exhibitEndDate);
				item.setDistrict(exhibitLocation);
				item.setStreet(exhibitImage);
				list.add(item);
			}
		} catch (Exception e) {
			// As elsewhere, one failing exhibit ends the loop, and the exhibits parsed before it
			// are returned.
			e.printStackTrace();
		}
		return list;
	}

}
