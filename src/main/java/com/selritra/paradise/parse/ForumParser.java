/*
 * Builds model lists from forum API responses: each list method casts its argument to ApiResponse,
 * collects the repeated elements under one path, casts each to ParentNode, reads its children
 * through StringUtils and copies them into a model object whose setters are reused for forum
 * fields. Numeric flags become booleans only when the value equals 1. The list methods catch any
 * exception, print its stack trace and return the entries built before the failure, so a bad
 * element ends the parse rather than being skipped. Nested users, photos and interests are handed
 * to DataParser or parseInterests.
 */
package com.selritra.paradise.parse;

import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.Attachment;
import com.selritra.paradise.model.FilterTag;
import com.selritra.paradise.model.ProfileSummary;
import com.selritra.paradise.model.Range;
import com.selritra.paradise.model.ReportFilter;
import com.selritra.paradise.model.ScheduleSlot;
import com.selritra.paradise.model.SubjectGroup;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumParser {

	/**
	 * Maps each "grouped" element to a ProfileSummary: grouped_id to user id, grouped_name to
	 * nickname, nominate to level, create_date to avatar URL and grouped_photo to signature.
	 */
	public static ArrayList<ProfileSummary> parseGroups(Object data) {
		ArrayList<ProfileSummary> lists = new ArrayList<ProfileSummary>();
		try {
			// A data object that is not an ApiResponse throws ClassCastException here, which the
			// catch turns into an empty list.
			ApiResponse root = (ApiResponse) data;

			List<Node> listGrouped = root.getNodesByPath("grouped");
			for (Node nodeGrouped : listGrouped) {
				ParentNode pNode = (ParentNode) nodeGrouped;

				int id = StringUtils.getInt(pNode.getFirstChild("grouped_id"));
				String name = StringUtils.getString(pNode.getFirstChild("grouped_name"));
				int nominate = StringUtils.getInt(pNode.getFirstChild("nominate"));
				String bbsClass = StringUtils.getString(pNode.getFirstChild("create_date"));
				String content = StringUtils.getString(pNode.getFirstChild("grouped_photo"));
				ProfileSummary profileSummary = new ProfileSummary();
				profileSummary.setLevel(nominate);
				profileSummary.setUserId(id);
				profileSummary.setNickname(name);
				profileSummary.setAvatarUrl(bbsClass);
				profileSummary.setSignature(content);

				lists.add(profileSummary);
			}//for

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

    /**
     * Maps each "talk" element to a ReportFilter, with talk_id as start index, grouped_id as end
     * index, user_id as page size, reply_num as page index, visitors_num as page count,
     * attention_num as limit, nick_name as dateTo and html_info as title.
     */
    public static ArrayList<ReportFilter> parseTalks(Object data) {
        ArrayList<ReportFilter> lists = new ArrayList<ReportFilter>();
        try {
            ApiResponse root = (ApiResponse) data;

            List<Node> listTalks = root.getNodesByPath("talk");
            for (Node nodeGrouped : listTalks) {
                ReportFilter talk = new ReportFilter();
                ParentNode pNode = (ParentNode) nodeGrouped;

                int talkId = StringUtils.getInt(pNode.getFirstChild("talk_id"));
                int groupedId = StringUtils.getInt(pNode.getFirstChild("grouped_id"));
                int userId = StringUtils.getInt(pNode.getFirstChild("user_id"));
                String name = StringUtils.getString(pNode.getFirstChild("grouped_name"));
                String htmlInfo = StringUtils.getString(pNode.getFirstChild("talk_title"));
                String content = StringUtils.getString(pNode.getFirstChild("nick_name"));
                String createDate = StringUtils.getString(pNode.getFirstChild("create_date"));
                int replyNum = StringUtils.getInt(pNode.getFirstChild("reply_num"));
                int visitorsNum = StringUtils.getInt(pNode.getFirstChild("visitors_num"));

                // These four flags are turned into booleans below by comparing with 1, so a value
                // of 1 gives true and 0 or 2 give false.
                int showPic = StringUtils.getInt(pNode.getFirstChild("top_flag"));
                int showUser = StringUtils.getInt(pNode.getFirstChild("nominate"));
                int isRec = StringUtils.getInt(pNode.getFirstChild("boutique"));
                int hide = StringUtils.getInt(pNode.getFirstChild("is_see"));
                int attention_num = StringUtils.getInt(pNode.getFirstChild("attention_num"));
                String topName = StringUtils.getString(pNode.getFirstChild("html_info"));

                // The user, html_photo and interest lookups use findAllByPath on this talk
                // element, so they only collect nodes nested inside it.
                List<Range> user = DataParser.parseUsers(pNode.findAllByPath("user"));
                List<Node> temp1 = pNode.findAllByPath("html_photo");
                List<TagItem> imgs = new ArrayList<TagItem>();
                for (int i = 0; i < temp1.size(); i++) {
                    Node node = temp1.get(i);
                    // Each html_photo value is cast to String; a node holding another type throws
                    // ClassCastException, which ends the whole loop and returns only the talks
                    // added before this one.
                    String value = (String) node.getValue();
                    TagItem tmp = new TagItem();
                    tmp.setValue(value);
                    imgs.add(tmp);
                }//for
                List<FilterTag> interests=parseInterests(pNode.findAllByPath("interest"));
                talk.setEndIndex(groupedId);
                talk.setStartIndex(talkId);
                talk.setPageSize(userId);
                talk.setSortBy(name);
                talk.setDateFrom(htmlInfo);
                talk.setPageIndex(replyNum);
                talk.setPageCount(visitorsNum);
                talk.setRegion(createDate);
                talk.setDateTo(content);
                talk.setOwners(imgs);
                talk.setExcludedItems(user);
                talk.setIncludeArchived(isRec == 1);
                talk.setExact(hide == 1);
                talk.setSortDescending(showUser == 1);
                talk.setShowImages(showPic == 1);
                talk.setLimit(attention_num);
                talk.setTitle(topName);
                talk.setTagFilters(interests);
                lists.add(talk);
            }//for

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

	/**
	 * Maps each "reply_talk" element to a SubjectGroup: reply_talk_id as group id, reply_content
	 * as group name, create_date as group title, photo_group as members, users as lessons and
	 * reply_num as sort order.
	 */
	public static ArrayList<SubjectGroup> parseReplies(Object data) {
		ArrayList<SubjectGroup> lists = new ArrayList<SubjectGroup>();
		try {
			ApiResponse root = (ApiResponse) data;

			List<Node> listGrouped = root.getNodesByPath("reply_talk");
			for (Node nodeGrouped : listGrouped) {
				SubjectGroup reply = new SubjectGroup();
				ParentNode pNode = (ParentNode) nodeGrouped;

				int id = StringUtils.getInt(pNode.getFirstChild("reply_talk_id"));
				String name = StringUtils.getString(pNode.getFirstChild("reply_content"));
				String content = StringUtils.getString(pNode.getFirstChild("create_date"));
				
				List<Range> users = DataParser.parseUsers(pNode.findAllByPath("user"));
				List<TagItem> imgs = DataParser.parsePhotos(pNode.findAllByPath("photo_group"));
				
				int isMember = StringUtils.getInt(pNode.getFirstChild("is_user"));
				int replyNum = StringUtils.getInt(pNode.getFirstChild("reply_num"));

				
				reply.setGroupId(id);
				reply.setMembers(imgs);
				reply.setLessons(users);
				reply.setSortOrder(replyNum);
				// An is_user value equal to 1 marks the entry as enabled; any other value leaves
				// it disabled.
				reply.setEnabled(isMember == 1);
				reply.setGroupName(name);
				reply.setGroupTitle(content);

				lists.add(reply);
			}//for

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
	
    /**
     * Reads a single talk from the response's top-level nodes rather than from repeated elements,
     * adding talk_content as keyword, is_praise as enabled, collection_check as visible,
     * visitors_user as items and htmlgroup as attachments.
     */
    public static ReportFilter parseTalk(Object data) {
        ReportFilter rpt = new ReportFilter();
        try {
            ApiResponse root = (ApiResponse) data;


            int talk_id = StringUtils.getInt(root.getNode("talk_id"));
            int grouped_id = StringUtils.getInt(root.getNode("grouped_id"));
            int reply_num = StringUtils.getInt(root.getNode("reply_num"));
            int top_flag = StringUtils.getInt(root.getNode("top_flag"));
            int nominate = StringUtils.getInt(root.getNode("nominate"));
            int boutique = StringUtils.getInt(root.getNode("boutique"));
            int is_praise = StringUtils.getInt(root.getNode("is_praise"));
            int collection_check = StringUtils.getInt(root.getNode("collection_check"));


            String grouped_name = StringUtils.getString(root.getNode("grouped_name"));
            String talk_title = StringUtils.getString(root.getNode("talk_title"));
            String talk_content = StringUtils.getString(root.getNode("talk_content"));
            String create_date = StringUtils.getString(root.getNode("create_date"));



            List<TagItem> pics = DataParser.parsePhotos(root.getNodesByPath("photo_group"));
            List<Attachment> html = DataParser.parseHtmlBlocks(root.getNodesByPath("htmlgroup"));
            // The user and visitors_user paths both go through DataParser.parseUsers; the first
            // ends up as excluded items and the second as items.
            List<Range> users = DataParser.parseUsers(root.getNodesByPath("user"));
            List<Range> users1 = DataParser.parseUsers(root.getNodesByPath("visitors_user"));



            // All setters run after every read, so an exception in any read above reaches the
            // empty catch with no field set, and the method returns a default ReportFilter without
            // printing a trace.
            rpt.setStartIndex(talk_id);
            rpt.setEndIndex(grouped_id);
            rpt.setPageIndex(reply_num);

            rpt.setShowImages(top_flag==1);
            rpt.setSortDescending(nominate==1);
            rpt.setIncludeArchived(boutique==1);
            rpt.setEnabled(is_praise==1);
            rpt.setVisible(collection_check==1);

            rpt.setSortBy(grouped_name);
            rpt.setDateFrom(talk_title);
            rpt.setKeyword(talk_content);
            rpt.setRegion(create_date);



            rpt.setOwners(pics);
            rpt.setExcludedItems(users);
            rpt.setItems(users1);

            rpt.setAttachments(html);
        } catch (Exception e) {

        }
        return rpt;
    }


    /**
     * Maps each "reply_talk" element to a ScheduleSlot: user_id as start minute, reply_talk_id as
     * end minute, nick_name as title, reply_content as teacher, level as day of week and
     * create_date as room.
     */
    public static ArrayList<ScheduleSlot>  parseReplyComments(Object data)
    {
        ArrayList<ScheduleSlot> lists = new ArrayList<ScheduleSlot>();
        try {
            ApiResponse root = (ApiResponse) data;
            List<Node> repl = root.getNodesByPath("reply_talk");
            for (Node node:repl){
                ScheduleSlot replySlot = new ScheduleSlot();
                ParentNode replyNode = (ParentNode)node;
                // reply_talk_id is parsed with Integer.parseInt instead of StringUtils.getInt, so
                // a non-numeric value such as "12a" throws NumberFormatException and ends the
                // loop, keeping only the slots added before it.
                int reply_talk_id = Integer.parseInt(replyNode.getFirstChild("reply_talk_id").getValue().toString());
                String reply_con = StringUtils.getString(replyNode.getFirstChild("reply_content"));
                String nickN = StringUtils.getString(replyNode.getFirstChild("nick_name"));
                String createD = StringUtils.getString(replyNode.getFirstChild("create_date"));
                int userId = StringUtils.getInt(replyNode.getFirstChild("user_id"));
                int level = StringUtils.getInt(replyNode.getFirstChild("level"));
                replySlot.setStartMinute(userId);
                replySlot.setEndMinute(reply_talk_id);
                replySlot.setTitle(nickN);
                replySlot.setTeacher(reply_con);
                replySlot.setDayOfWeek(level);
                replySlot.setRoom(createD);
                lists.add(replySlot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }


    /**
     * Maps each "ad_group" element to an AdInfo whose fields take the same-named values, with
     * ad_tital read as the title and photo_group parsed into the photo list.
     */
    public static ArrayList<AdInfo>  parseAds(Object data) {
        ArrayList<AdInfo> lists = new ArrayList<AdInfo>();
        try {
            ApiResponse root = (ApiResponse) data;

            List<Node> discList = root.getNodesByPath("ad_group");
            for (Node node : discList) {
                ParentNode ad = (ParentNode) node;
                // ad_id goes through getChildValue and Integer.parseInt, so a non-numeric id
                // throws NumberFormatException, stops the loop and returns the ads collected so
                // far.
                int ad_id = Integer.parseInt(ad.getChildValue("ad_id").toString());
                String ad_tital = StringUtils.getString(ad.getFirstChild("ad_tital"));
                String ad_msg = StringUtils.getString(ad.getFirstChild("ad_msg"));

                int ad_type = StringUtils.getInt(ad.getFirstChild("ad_type"));

                int ad_obj = StringUtils.getInt(ad.getFirstChild("ad_obj"));
                String ad_other_url = StringUtils.getString(ad.getFirstChild("ad_other_url"));
                String ad_share_url = StringUtils.getString(ad.getFirstChild("ad_share_url"));



                String ad_address = StringUtils.getString(ad.getFirstChild("ad_address"));
                String create_date = StringUtils.getString(ad.getFirstChild("create_date"));


                List<TagItem> listPhoto = DataParser.parsePhotos(ad.findAllByPath("photo_group"));

                AdInfo entity = new AdInfo();
                entity.setAdId(ad_id);
                entity.setAdTitle(ad_tital);
                entity.setAdMsg(ad_msg);
                entity.setAdType(ad_type);
                entity.setAdObj(ad_obj);
                entity.setAdOtherUrl(ad_other_url);
                entity.setAdShareUrl(ad_share_url);
                entity.setAdAddress(ad_address);
                entity.setCreateDate(create_date);
                entity.setListPhoto(listPhoto);
                lists.add(entity);
            }//for

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }


    /**
     * Converts interest elements into FilterTag objects built from interest_id and interest_rem,
     * in input order; an empty list gives an empty result. Unlike the other methods it has no
     * catch, so a node that is not a ParentNode throws ClassCastException to the caller, where the
     * catch in parseTalks ends that parse.
     */
    public static List<FilterTag> parseInterests(List<Node> list) {
        List<FilterTag> lists = new ArrayList<FilterTag>();

        for (Node node : list) {
            ParentNode pNode = (ParentNode) node;
            int interest_id = StringUtils.getInt( pNode.getFirstChild("interest_id"));
            String interest_rem = StringUtils.getString(pNode.getFirstChild("interest_rem"));

            lists.add(new FilterTag(interest_id, interest_rem));
        }

        return lists;
    }

}
